/*
 * Holds a position, size and velocity, with a helper that gives a step toward a target.
 */
package unnamed;

public class Mover {
    public int x, y, width, height, dx, dy;
	
    public static int stepToward(int value, int targetValue, int speed) {
        // Returns the gap divided by speed, but at least 1 in size: 0 to 50 at speed 10 gives 5,
        // and 0 to 5 gives 1.
        if(value == targetValue) return 0;
        if(Math.abs(value-targetValue) < speed) {
            if(value < targetValue) return 1;
            else if(value > targetValue) return -1;
        }
        return (targetValue-value)/speed;
    }
    
    private Mover() {
    }

    public Mover(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
