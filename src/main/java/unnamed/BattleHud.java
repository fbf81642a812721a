/*
 * Draws the battle screen's heads-up display from one UI sprite sheet and times its short animated
 * overlays. The constructor fixes source rectangles on the sheet and loads the images. The show,
 * set and start methods arm counters and starting positions. update() moves each counter on by one
 * frame, and render() reads the same counters to draw the fixed status widgets plus any overlay
 * still active, so update is expected once per frame alongside render. Layout switches between a
 * 400-pixel-wide screen and a narrower one by testing MainCanvas.width.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BattleHud {
	/**
	 * Source rectangles within uiSheet; only their x, y, width and height are read here.
	 */
	private final Mover gaugeRect, panelRect, hpBarRect, 
		actionRect, bannerRect;
	/**
	 * Icon regions on uiSheet; a type number n from the queue maps to iconRects[n - 1].
	 */
	private final Mover[] iconRects;
	private Mover selectedRect;
	private Image uiSheet;
	/**
	 * Off-screen strip, as wide as the screen and 12 px tall, that showUpgrade paints once and
	 * render slides across at y 172.
	 */
	private Image hudBuffer;
	private Graphics hudGraphics;
	/**
	 * barX is used with the TOP|RIGHT anchor (24), so it sits 5 px in from the right edge; panelY
	 * puts the 37 px panel 5 px above the bottom, e.g. a height of 240 gives 198.
	 */
	private final int barX, panelY, rowY;
	private final Image circleImage;
	private String goldText;
	private static final String[] taunts = {
		"Alright, Take This!!!",
		"RARARARARARARARAAAAA!!",
		"Come Here!!!"};

	private int tauntIndex;
	private final Image achieveSource;
	private final Graphics achieveGraphics;
	private int flashFrames, spentX;

	private static String[] upgradeMessages = {
		"Weapon Upgraded!", "Armor Upgraded!", "Bought: Potion!",
		"Bought: Divine Edge!", "Bought: Gold Voucher!",
		"Use Elixir to heal HP!", "Multiply the damage!",
		"Multiply gold reward!"
	};
	
	private Sprite cursorSprite;
	private boolean showCursor;
	private int line2X, line1X, line3X;
	private String line1, line2, line3;
	private Image portraitImage;
	private final Image noCursorImage;
	private Image portraitFrame;
	private final NumberFont numberFont;
	private int spentTimer;
	public int day = 0;
	public final FontRenderer textRenderer;
	/**
	 * These three phases run one after another in update; render shows the upgrade strip while
	 * bounceFrames is nonzero, which covers all three because it is counted down last.
	 */
	private byte slideFrames;
	private byte pauseFrames;
	private byte bounceFrames;
	private int slideX;
	private int slideStep;
	private int achieveSlideFrames;
	private int portraitX;
	private String spentText;
	private int achieveX;
	private int achievePause;

	public BattleHud(int width, int height) {
		gaugeRect = new Mover(2, 141, 124, 54);
		gaugeRect.setVelocity(0, 0);
		circleImage = ImageCache.loadImage("/circlered.png");

		iconRects = new Mover[7];

		iconRects[0] = new Mover(197, 78, 24, 25);
		iconRects[0].setVelocity(0, 1);
		
		iconRects[1] = new Mover(197, 52, 25, 24);
		iconRects[1].setVelocity(0, 0);
		
		iconRects[2] = new Mover(231, 2, 23, 27);
		iconRects[2].setVelocity(0, 0);
		
		iconRects[3] = new Mover(224, 56, 24, 25);
		iconRects[3].setVelocity(0, 1);
		
		iconRects[4] = new Mover(164, 85, 22, 27);
		iconRects[4].setVelocity(0, 0);
		
		iconRects[5] = new Mover(223, 83, 22, 15);
		iconRects[5].setVelocity(0, 0);
		
		iconRects[6] = new Mover(231, 31, 23, 23);
		iconRects[6].setVelocity(0, 0);
		
		panelRect = new Mover(2, 102, 156, 37);
		panelRect.setVelocity(0, 0);
		
		// A 400 px screen uses a wider 227 px banner region taken from a different spot on the
		// sheet.
		if (MainCanvas.width == 400) {
			bannerRect = new Mover(2, 2, 227, 48);
			bannerRect.setVelocity(0, 0);
		} else {
			bannerRect = new Mover(2, 52, 160, 48);
			bannerRect.setVelocity(0, 0);
		}
		hpBarRect = new Mover(164, 52, 31, 31);
		hpBarRect.setVelocity(0, 0);
		
		actionRect = new Mover(128, 141, 98, 21);
		actionRect.setVelocity(0, 0);
		
		barX = width - 5;
		panelY = height - 5 - panelRect.height;
		rowY = panelY;
		
		uiSheet = ImageCache.loadImage("/UI.png");
		
		hudBuffer = DirectUtils.createImage(MainCanvas.width, 12, height);
		hudGraphics = hudBuffer.getGraphics();
		
		achieveSource = ImageCache.loadImage("/achieve.png");
		achieveImage = DirectUtils.createImage(achieveSource.getWidth(), achieveSource.getHeight(), 0);
		achieveGraphics = achieveImage.getGraphics();
		cursorSprite = new Sprite(ImageCache.loadImage("/cursor.png"), 32, 32);
		noCursorImage = ImageCache.loadImage("/nocursor.png");
		// Each of the two sprite frames is held for three nextFrame calls, so the cursor
		// alternates images every three rendered frames.
		int[] map1 = { 0, 0, 0, 1, 1, 1 };
		cursorSprite.setFrameSequence(map1);
		cursorSprite.setPosition(49, 115);
		numberFont = new NumberFont();
		textRenderer = new FontRenderer();
		
		portraitFrame = ImageCache.loadImage("/potrait/potraitbox.png");
		portraitImage = ImageCache.loadImage("/potrait/potrait.png");
	}
	
	public final void update() {
		// Upgrade strip: it slides in by slideStep per frame, holds for pauseFrames, then keeps
		// moving right by the same step for bounceFrames frames.
		if (slideFrames > 0) {
			slideFrames--;
			slideX += slideStep;
		} else if (pauseFrames > 0) {
			pauseFrames--;
		} else if (bounceFrames > 0) {
			bounceFrames--;
			slideX += slideStep;
		}
		// achieveX is the image's centre, since render anchors it HCENTER|VCENTER (3); it
		// approaches mid-screen, pauses, then moves right, and achieveSlideFrames falls only in
		// that exit phase, so the image disappears after 5 exit frames.
		if (achieveX < MainCanvas.width /2) {
			achieveTimer--;
			
			achieveX += Mover.stepToward(achieveX, MainCanvas.width >> 1, 2); // move towards center
		} else if (achievePause > 0) { //pause when centered
			achievePause--;
		} else { //continue after pausing
			if (achieveX < MainCanvas.width + achieveImage.getWidth()) {
				achieveSlideFrames--;
				achieveX += Mover.stepToward(achieveX, MainCanvas.width + achieveImage.getWidth(), 2); // move further
			}
		}
		
		// Post-decrement: the tip rises 1 px per frame for 30 frames, after which the timer keeps
		// going negative and render treats it as hidden.
		if (tipTimer-- > 0) {
			tipY--;
		}
		
		// The taunt runs 35 frames: the portrait slides in while the timer is above 20, holds from
		// 20 to 10, and slides back out below 10.
		if (tauntTimer > 0) {
			if (tauntTimer > 20) {
				portraitX += Mover.stepToward(portraitX, -50, 3); // slide in
			} else if (tauntTimer < 10) {
				portraitX += Mover.stepToward(portraitX, -80, 2); // slide back out
			}
			tauntTimer--;
			
		}
		// The spent message runs 60 frames: for the first 30 it moves toward x 0, then it moves
		// back out toward -80.
		if (spentTimer > 0) {
			if (spentTimer > 30)
			spentX += Mover.stepToward(spentX, 0, 3); // go to center
			else 
			spentX += Mover.stepToward(spentX, -80, 3); // go away
			spentTimer--;
		}
	}
	
	public final void showUpgrade(int messageIndex, int iconIndex) {
		// A white fill and then a gold band inset 2 px at top and bottom leave a white border; on
		// the 12 px strip that is 2, 8 and 2 px.
		hudGraphics.setColor(255, 255, 255);
		hudGraphics.fillRect(0, 0, hudGraphics.getClipWidth(), hudGraphics.getClipHeight());
		hudGraphics.setColor(221, 174, 51);
		hudGraphics.fillRect(0, 2, hudGraphics.getClipWidth(), hudGraphics.getClipHeight() - 4);
		hudGraphics.setColor(0, 0, 0);
		// The text ends 50 px from the right, which leaves room for the icon that render draws 35
		// px from the right edge.
		textRenderer.drawTextRight(hudGraphics, upgradeMessages[messageIndex], hudGraphics.getClipWidth() - 50, 0);
		
		slideFrames = 4; // n frames to reach center
		// Example: a 400 px strip gives a step of 100, so slideX goes -400, -300, -200, -100, 0
		// over the 4 frames, then the 5 bounce steps carry it 500 px right, off screen.
		slideStep = hudBuffer.getWidth() / (int) slideFrames;
		slideX = -hudBuffer.getWidth();
		
		bounceFrames = 5;
		pauseFrames = 45;
		
		// So 1 and 2 select iconRects[0] and [1], 3 and above select the same index, and
		// iconRects[2] is never chosen here; 0 would index -1.
		if (iconIndex < 3)  // indices below 3 are one-based
			selectedRect = iconRects[iconIndex - 1];
		else {
			selectedRect = iconRects[iconIndex];
		}
	}
	
	
	private final Image achieveImage;
	private int achieveTimer;
	
	public final void setAchievement(String text) {
		// The background is redrawn first so text from an earlier achievement does not remain.
		achieveGraphics.drawImage(achieveSource, 0, 0, 0);
		achieveGraphics.setColor(0xffffff);
		// The text is centred horizontally and placed 7 px above the image's middle.
		textRenderer.drawTextCentered(achieveGraphics, text, achieveSource.getWidth() >> 1, (achieveSource.getHeight() >> 1) - 7);
		
		achieveTimer = 5;
		achieveX = -achieveImage.getWidth(); // go offscreen
		achieveSlideFrames = 5;
		achievePause = 45; // num of frames to pause when reach center
	}

	public final void setLines(String text1, String text2, String text3, boolean showArrow, boolean fromPlayer) {
		showCursor = showArrow;
		line1 = text1;
		line2 = text2;
		line3 = text3;
		// Each line is centred on x 65 by subtracting half its rendered width; a 40 px line starts
		// at 45.
		line1X = 65 - textRenderer.textWidth(text1) / 2;
		line2X = 65 - textRenderer.textWidth(text2) / 2;
		line3X = 65 - textRenderer.textWidth(text3) / 2;
	}

	
	private boolean showText;
	public final void showText() {
		showText = true;
	}
	
	private int tipX, tipY, tipTimer;
	private String tipText;
	
	public final void setTip(String text, int x, int y) {
		tipText = text;
		tipX = x;
		tipY = y;
		tipTimer = 30; // frames to show the tip
	}
	
	public final void drawText(String text, Graphics g, int x, int y) {
		textRenderer.drawText(g, text, x, y);
	}
	
	private int tauntTimer;

	/**Render status display: lifespan, HP, gold, day, score and the queue*/
	public final void render(long score, int lifespan, int hp, int maxHp, byte currentType, byte[] queuedTypes, int weaponId, int armorId, int itemId, int gold, Graphics g, int lifespanFraction) {
		// Whites out the full 400x240 area for two frames before anything else is drawn, so the
		// HUD is still painted over it.
		if (flashFrames > 0) {
			flashFrames--;
			g.setColor(0xffffff);
			g.fillRect(0, 0, 400, 240);
		}
		int p;
		// The HP bar is 154 px wide on a 400-pixel screen and 90 px otherwise. maxHp must
		// not be 0. Multiplying first keeps precision: 50/200 gives 38 px.
		if (MainCanvas.width == 400) {
			p = (154 * hp) / maxHp;
		} else {
			p = (90 * hp) / maxHp;
		}
		
		// Negative values are clamped to 0 so neither the number nor the gauge is drawn from a
		// negative value.
		if (lifespanFraction < 0) {
			lifespanFraction = 0;
		}
		
		
		if (lifespan < 0) {
			lifespan = 0;
		}
		
		g.drawRegion(uiSheet, bannerRect.x, bannerRect.y, bannerRect.width, bannerRect.height, 0, 5, 2, 0);
		
		// The gauge assumes lifespan 0..100. The source is cropped from the top and drawn
		// anchored bottom-left (36), so it drains downward: lifespan 50 gives 15 of 31 px. At 25
		// or less the red circle image is used.
		if (lifespan > 25) {
			final int barHeight = (hpBarRect.height * lifespan / 100);
			g.drawRegion(uiSheet, hpBarRect.x, hpBarRect.y + (hpBarRect.height - barHeight), 
				hpBarRect.width, barHeight, 0, 13, hpBarRect.height + 10, 36);
		} else {
			final int barHeight = (hpBarRect.height * lifespan / 100);
			g.drawRegion(circleImage, 0, hpBarRect.height - barHeight, 
				31, barHeight, 0, 13, hpBarRect.height + 10, 36);
		}
		g.setColor(8, 255, 8);
		// A thin 2 px green HP bar whose width p comes from the hp ratio above.
		g.fillRect(60, 10, p, 2);
		
		// 0-9 numbers
		NumberFont.drawNumberString(numberFont, Integer.toString(lifespan), Integer.toString(lifespanFraction), g, 18, hpBarRect.height -12, 20);
		
		
		goldText = Integer.toString(gold) + " g";
		if (MainCanvas.width == 400) {
			textRenderer.drawTextRight(g, goldText, 235, 15);
			textRenderer.drawTextRight(g, hp + "/" + maxHp, 238, 5);
		} else {
			textRenderer.drawTextRight(g, goldText, 158, 15);
			textRenderer.drawTextRight(g, hp + "/" + maxHp, 158, 5);
		}
		
		// The upgrade icon is offset by slideX so it travels together with the strip.
		if (bounceFrames > 0) {
			g.drawImage(hudBuffer, slideX, 172, 0);
			
			g.drawRegion(uiSheet,
			selectedRect.x, selectedRect.y,
			selectedRect.width, selectedRect.height, 0, MainCanvas.width - 35 + slideX, 170, 0);
		}
		if (achieveSlideFrames > 0) {
			g.drawImage(achieveImage, achieveX, 120, 3);
		}
		
		if (showText) {
		drawText(line1, g, line1X, 73);
		drawText(line2, g, line2X, 85);
		drawText(line3, g, line3X, 130);
			if (showCursor) {
				cursorSprite.setPosition(55, 100);
				cursorSprite.paint(g);
				cursorSprite.nextFrame();
			} else {
				g.drawImage(noCursorImage, 65, 115, 3);			
			}
		}
		
		if (tipTimer > 0) {
			drawText(tipText, g, tipX, tipY);
			
			// The taunt portrait and speech are drawn only inside the tip branch, so they appear
			// only while tipTimer is also positive; the frame and text show from tauntTimer 30
			// downward.
			if (tauntTimer > 0) {
				g.drawImage(portraitImage, portraitX, 115, 20);
				if (tauntTimer <= 30) {
					g.drawImage(portraitFrame, 85, 145, 20);
					drawText(taunts[tauntIndex], g, 115, 160);
				}
			}
		}
		
		// Anchor 24 is TOP|RIGHT, so the gauge's right edge lines up at barX.
		g.drawRegion(uiSheet,
		gaugeRect.x, gaugeRect.y,
		gaugeRect.width, gaugeRect.height, 0, barX, 2, 24);
		
		g.setColor(0x000000);
		// goldText is reused as scratch for the day and score.
		goldText = Integer.toString(day);
		drawText(goldText, g, MainCanvas.width - 18, 6);
		
		goldText = Long.toString(score);
		drawText(goldText, g, MainCanvas.width - 115, 6);
		
		g.drawRegion(uiSheet,
		panelRect.x, panelRect.y,
		panelRect.width, panelRect.height, 0, 5, panelY, 0);
		
		g.drawRegion(uiSheet,
		actionRect.x, actionRect.y,
		actionRect.width, actionRect.height, 0, barX, panelY, 24);
		
		drawText(ItemNames.weaponName(weaponId), g, 47, rowY + 2);
		drawText(ItemNames.armorName(armorId), g, 77, rowY + 18);
		textRenderer.drawTextRight(g, ItemNames.itemName(itemId), MainCanvas.width - 48, rowY + 2);
		
		// Queued types are 1-based icon numbers, and 0 would index -1. Icons run right to left 30 px
		// apart, with queuedTypes[2] rightmost.
		int ax;
		// On a 400 px screen barX is 395, so the queue icons land at x 368, 338 and 308, and the
		// current icon at 278.
		int bx = barX - 27;
		int ay = 31;
		ax = queuedTypes[2] - 1;
		g.drawRegion(uiSheet,
			iconRects[ax].x, iconRects[ax].y,
			iconRects[ax].width, iconRects[ax].height, 0, bx, ay, 0);
		bx -= 30;
		
		ay = 31;
		ax = queuedTypes[1] - 1;
		g.drawRegion(uiSheet,
			iconRects[ax].x, iconRects[ax].y,
			iconRects[ax].width, iconRects[ax].height, 0, bx, ay, 0);
			
		bx -= 30;
		ay = 31;
		ax = queuedTypes[0] - 1;
		g.drawRegion(uiSheet,
			iconRects[ax].x, iconRects[ax].y,
			iconRects[ax].width, iconRects[ax].height, 0, bx, ay, 0);
			
		bx -= 30;
		// The current-type icon sits 3 px higher than the queue icons.
		ay = 28;
		// Type 0 means none yet, so no icon is drawn.
		if (currentType > 0) {
			byte ib = (byte)(currentType - 1);
			g.drawRegion(uiSheet,
				iconRects[ib].x, iconRects[ib].y,
				iconRects[ib].width, iconRects[ib].height, 0, bx, ay, 0);
		}
		
		// The spent message is drawn last, so it appears on top of everything else.
		if (spentTimer > 0) {
			drawText(spentText, g, spentX, 60);
		}
	}
	
	public final void hideText() {
		showText = false;
	}

	public final void showDialogue(String text1, String text2, String text3, boolean showArrow) {
		setLines(text1, text2, text3, showArrow, true);
		showText = true;
	}
	
	public final void startTaunt(Random r) {
		tauntTimer = 35;
		tauntIndex = r.nextInt(taunts.length);
		// The portrait starts at -80, the same spot the exit slide returns it to.
		portraitX = -80;
	}

	public final void flash() {
		flashFrames = 2;
	}
	
	/**
	 * This also clears showText, so the dialogue lines stay hidden until they are shown again.
	 */
	public final void showSpent(int spent) {
		spentTimer = 60;
		spentText = "::Spent " + spent + " g!";
		spentX = -80;
		hideText();
	}
}
