/*
 * Lets the player type a phone number on a twelve-key on-screen keypad and sends it with the score
 * over HTTP on a background thread. The constructor lays out the keys, and handleInput edits
 * phoneNumber or starts the worker from keys or touch. run calls httpGet and sets submitSuccess
 * and submitDone. The worker writes those flags, and render and handleInput read them to show the
 * outcome; once the submit is done, they pop the scene on the next fire or touch release.
 */
package com.elvezo.triggerknight;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import unnamed.FontRenderer;
import unnamed.ImageCache;
import unnamed.InputState;
import unnamed.MainCanvas;
import unnamed.SaveData;
import unnamed.Scene;

final class ScoreSubmitScreen extends Scene implements Runnable {

	public long score = 1;
	private String phoneNumber = "+";
	private int selectedKey = 0;
	private boolean touchPending;
	private int lastKeys;
	private boolean submitSuccess = false;
	private boolean submitDone = false;
	/**
	 * submitting is set before the worker starts and cleared when it ends, so a second OK press
	 * during a submit starts no second thread.
	 */
	private boolean submitting = false;

	private final LayerManager keypadLayer;
	private final Sprite[] keySprites = new Sprite[12];
	private Image glowImage;
	private Image backgroundImage;
	private final FontRenderer font;
	private final Image titleImage;

	public ScoreSubmitScreen(MainCanvas canvas) {
		super(canvas);

		keypadLayer = new LayerManager();

		for (int i = 0; i <= 9; i++) {
			// Slots 0 to 8 hold digits 1 to 9 and slot 9 holds 0, the same mapping that
			// (selectedKey + 1) % 10 uses when typing.
			int digit = (i + 1) % 10;
			Image digitImage = ImageCache.loadImage("/submit_screen/bt_"+digit+".png");
			keySprites[i] = new Sprite(digitImage);
			keypadLayer.append(keySprites[i]);

			if (digit > 0) {
				// Digits form a 3x3 grid 42 pixels apart, with each column 7 pixels lower than the
				// one before: digit 5 lands at (98, 95).
				keySprites[i].setPosition(56 +((digit-1) % 3) * 42,
									46+ 7 * ((digit-1)%3) + ((digit-1) / 3) * 42);
			} else {
				keySprites[i].setPosition(182, 154);
			}
		}

		keySprites[10] = new Sprite(ImageCache.loadImage("/submit_screen/bt_del.png"));
		keySprites[10].setPosition(247, 154);
		keySprites[11] = new Sprite(ImageCache.loadImage("/submit_screen/bt_ok.png"));
		keySprites[11].setPosition(289, 154);

		keypadLayer.append(keySprites[10]);
		keypadLayer.append(keySprites[11]);

		glowImage = ImageCache.loadImage("/submit_screen/bt_glow.png");
		backgroundImage = ImageCache.loadImage("/bg/bigbg.png");

		// Offset keypad
		for (int i = 0; i < 12; i++)
			keySprites[i].move(((MainCanvas.width - 400) / 2), 0);

		font = new FontRenderer();
		titleImage = ImageCache.loadImage("/session/tittle_result.png");
	}

	public final void init() {
	}

	public final void release() {
	}

	public final void update(long deltaTime) {
	}

	public final void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 400, 240);
		// Background
		g.drawImage(backgroundImage, g.getClipWidth() / 2,
				g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

		keypadLayer.paint(g, 0, 0);

		g.drawImage(titleImage, g.getClipWidth() / 2, 10,
				Graphics.HCENTER | Graphics.TOP);

		font.drawTextCentered(g, "Enter Your Phone", MainCanvas.width - (185 - 80),
				68);
		g.setColor(0x000000);
		// The box spans width-165 to width-45, centred on width-105 like the text around it.
		g.fillRect(MainCanvas.width - (245 - 80), 80, 120, 17);
		font.drawTextCentered(g, phoneNumber, MainCanvas.width - (185 - 80),
				82);

		if(submitDone)
		{
			if(submitSuccess)
				font.drawTextCentered(g, "Submit success", MainCanvas.width - (185 - 80), 105);
			else
				font.drawTextCentered(g, "Submit failed", MainCanvas.width - (185 - 80), 105);

			font.drawTextCentered(g, "press to continue", MainCanvas.width - (185 - 80), 125);
		}
		g.drawImage(glowImage, keySprites[selectedKey].getX() - 6,
				keySprites[selectedKey].getY() - 6, Graphics.TOP
						| Graphics.LEFT);
	}

	public final void handleInput(InputState state) {
		boolean keyPressed = false;
		
		// Key actions fire on release: a change from lastKeys while lastKeys still held the key.
		if (lastKeys != state.keys)
			keyPressed = true;
		
		if(keyPressed)
		{
			if(submitDone)
			{
				
				if ((lastKeys & MainCanvas.FIRE_PRESSED) != 0) {
					if(submitSuccess)
						ResultScreen.scoreSubmitted = true;
					getCanvas().popScene(this);
				}
				lastKeys = state.keys;
				return;
			}
			
			
			if ((lastKeys & MainCanvas.FIRE_PRESSED) != 0) {
				if (selectedKey == 10) {
					// Delete never removes the leading '+', and typing stops at 15 characters
					// including it.
					if (phoneNumber.length() > 1)
						phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
				} else if (selectedKey == 11) {
					if (!submitting) {
						submitting = true;
						Thread thread = new Thread(this);
						thread.start();
					}
				} else if(phoneNumber.length() < 15){
					phoneNumber += ((selectedKey + 1) % 10);
				}
			}

			if ((lastKeys & MainCanvas.LEFT_PRESSED) != 0) {
				if (selectedKey > 0)
					selectedKey--;
			} else if ((lastKeys & MainCanvas.RIGHT_PRESSED) != 0) {
				if (selectedKey < 11)
					selectedKey++;
			} else if ((lastKeys & MainCanvas.DOWN_PRESSED) != 0) {
				// Down and up move by a row of three, so down from 8 goes to 11, the OK key.
				if (selectedKey < 9)
					selectedKey += 3;
			} else if ((lastKeys & MainCanvas.UP_PRESSED) != 0) {
				if (selectedKey > 2)
					selectedKey -= 3;
			}
		}

		if (state.pointerDown) {
			touchPending = true;
		} else if (touchPending) {

			if(submitDone)
			{
				if(submitSuccess)
					ResultScreen.scoreSubmitted = true;
				
				getCanvas().popScene(this);
				return;
			}

			for (int i = 0; i < 12; i++) {
				// On touch release, the key under the pointer is selected and acts as if fire were
				// pressed on it.
				if (AnimatedSprite.contains(state.pointerX, state.pointerY, keySprites[i].getX(),
						keySprites[i].getY(), keySprites[i].getWidth(), keySprites[i].getHeight())) {
					selectedKey = i;

					if (selectedKey == 10) {
						if (phoneNumber.length() > 1)
							phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
					} else if (selectedKey == 11) {
						if (!submitting) {
							submitting = true;
							Thread thread = new Thread(this);
							thread.start();
						}
					} else if (phoneNumber.length() < 15) {
						phoneNumber += ((selectedKey + 1) % 10);
					}
					break;
				}
			}
			touchPending = false;
		}

		lastKeys = state.keys;
	}

	private static String httpGet(String url) throws IOException {
		DataInputStream dis = null;
		HttpConnection cn = null;
		StringBuffer sb = new StringBuffer();
		// Errors inside are swallowed, so the caller gets whatever was read before the failure,
		// possibly an empty string; only an IOException from the closes in finally escapes.
		try {

			cn = (HttpConnection) Connector.open(url);
			cn.setRequestMethod(HttpConnection.GET);
			System.out.println(cn.getURL());
			System.out.println(cn.getQuery());

			cn.openDataOutputStream().close();
			int rc = cn.getResponseCode();
			System.out.println("Response code: " + rc);
			dis = new DataInputStream(cn.openInputStream());
			int ch;
			// Each byte becomes one char, with no charset decoding.
			while ((ch = dis.read()) != -1) {
				sb.append((char) ch);
			}
		} catch (Exception e) {
		} finally {
			// Close the connection and the input stream
			if (cn != null) {
				cn.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
		return sb.toString();
	}

	public void run() {
		String result = "";
		try {
			// The phone's leading "+" goes as %2B: a bare "+" in a query reads as a space.
			result = httpGet("http://scores.example/nokia_score/trigger_score.php?" +
					"user_phone=%2B" + phoneNumber.substring(1) +
					"&user_score=" + score +
					"&user_phonetype=NOKIA" +
					"&playtime=" + SaveData.playCount);
			System.out.println(result);
			// Only an exact body of "Submit Success" counts; any other text, including an empty
			// reply, shows failure.
			submitSuccess = result.equals("Submit Success");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// submitDone is set whether or not the request worked, which switches input into the
		// leave-on-press mode.
		submitting = false;
		submitDone = true;
	}
}
