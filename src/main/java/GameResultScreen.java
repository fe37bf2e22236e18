/*
 * Runs a button-mashing screen where FIRE presses or taps raise a pressure value. Pressure moves a
 * frog through five animation stages inside a mixer, with a running clock, a pressure bar and a
 * looping sound for each stage. paint and run drive each other: each paint ends with
 * display.callSerially(this), so run executes after it, sleeps for a delay that shrinks as level
 * grows, drains pressure and calls repaint. increasePressure adds pressure and level, and run
 * takes them away over time. Once the last stage is reached and pressure drains below 1, a fade is
 * drawn over the screen and then the stored exit command is sent to the listener.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GameResultScreen extends TextScreen implements Runnable {

	private boolean started;

	/**
	 * Count of well-spaced presses, less the decay applied in run, clamped to 0..maxLevel; it sets
	 * run's sleep delay.
	 */
	private int level = 0;
	private final int maxLevel = 25;

	/**
	 * Positive while playing; while idle, run alternates it between 0 and -1, and -1 draws the
	 * blinking mixer. It is compared with frameThresholds to pick the stage and scaled into the
	 * bar.
	 */
	private int pressure = 0;

	private Display display;

	/**
	 * Stage shown at the previous active paint, or -1 while idle, so that the next active paint
	 * adopts frame as it stands instead of moving up or down.
	 */
	private int lastFrame = -1;
	
	private long timePressed = 0;
	
	private Image frogImage = null;

	private Image mixerImage = null;
	private Image mixerBlinkingImage = null;

	private Image barImage = null;

	/**
	 * In milliseconds. Presses closer together than this add pressure but not level, and twice
	 * this (1600 ms) without such a press starts the decay in run.
	 */
	private final int pressWindow = 800;

	private int[] frameStarts = null;
	private String[] frameImageNames = null;
	private String[] soundNames = null;

	private Image splashDrImage = null;
	private Image splashStgImage = null;

	private CommandListener commandListener;

	/**
	 * Counts paints spent in the final stage, up to falloutFrames; it drives the one-off fall-out
	 * frames and how far the splash images drop.
	 */
	private int falloutFrame = 0;
	private final int falloutFrames = 8;

	/**
	 * While at or above maxFinalStagePresses, presses no longer raise level and the idle branch of
	 * paint is skipped.
	 */
	private int finalStagePresses = 0;
	private int maxFinalStagePresses = 16;

	private int fadeCycle = 0;
	private final int maxFadeCycle = 12;

	private Command exitCommand;

	private Player player;

	private int volume;

	/**
	 * Builds the clock from the first of its eight frames, the left eighth of clock.png.
	 * elapsedTime is still 0 here, so the text is "00:00". On IOException the display is left as
	 * it was.
	 */
	public GameResultScreen(Display display, String title, Command exitCommand, int volume, ItemOwner owner) {
		super(title, owner, true);

		this.owner = owner;
		this.display = display;
		this.exitCommand = exitCommand;
		this.volume = volume;
		
		frame = 0;
		
		try {
			timeDisplay = new TimeDisplay(formatTime((int) elapsedTime), Image.createImage(FrogInAMixerMidlet.loadImage("/clock.png"), 0, 0, FrogInAMixerMidlet.loadImage("/clock.png").getWidth()/8, FrogInAMixerMidlet.loadImage("/clock.png").getHeight(), Sprite.TRANS_NONE), UiStyle.alignment);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setScreen(ItemOwner owner) {
		super.setScreen(owner);
	}

	/**
	 * Fills the stage tables, loads the fixed images and starts one thread that calls run once. It
	 * sets started so that paint does not call it again until showNotify clears the flag.
	 */
	private void loadResources() {
		int index= 0;
		frameStarts = 
			new int[6];
		// Entry s is the first image index of stage s, and the next entry ends it; stages 0 to 4
		// span 3, 4, 4, 3 and 11 images, and the last entry is the total of 25.
		frameStarts[index] = 0; ++index;
		frameStarts[index] = 3; ++index;
		frameStarts[index] = 7; ++index;
		frameStarts[index] = 11; ++index;
		frameStarts[index] = 14; ++index;
		frameStarts[index] = 25; ++index;
		
		for (int i = 0; i < index; i++)
			System.out.print(frameStarts[i] + " ");
		
		index = 0;
		// One name per image index, sized from the last frameStarts entry; the order must match
		// the stage spans above.
		frameImageNames = new String[frameStarts[frameStarts.length-1]];
		frameImageNames[index] = "/broasca_0_1"; ++index;
		frameImageNames[index] = "/broasca_0_2"; ++index;
		frameImageNames[index] = "/broasca_0_3"; ++index;
		frameImageNames[index] = "/broasca_0_1"; ++index;
		frameImageNames[index] = "/broasca_1_1"; ++index;
		frameImageNames[index] = "/broasca_1_2"; ++index;
		frameImageNames[index] = "/broasca_1_3"; ++index;
		frameImageNames[index] = "/broasca_2_1"; ++index;
		frameImageNames[index] = "/broasca_2_2"; ++index;
		frameImageNames[index] = "/broasca_2_3"; ++index;
		frameImageNames[index] = "/broasca_2_4"; ++index;
		frameImageNames[index] = "/broasca_3_1"; ++index;
		frameImageNames[index] = "/broasca_3_2"; ++index;
		frameImageNames[index] = "/broasca_3_3"; ++index;
		frameImageNames[index] = "/explozie1"; ++index;
		frameImageNames[index] = "/explozie1"; ++index;
		frameImageNames[index] = "/explozie1"; ++index;
		frameImageNames[index] = "/explozie1"; ++index;
		frameImageNames[index] = "/explozie2"; ++index;
		frameImageNames[index] = "/explozie2"; ++index;
		frameImageNames[index] = "/explozie2"; ++index;
		frameImageNames[index] = "/explozie2"; ++index;
		frameImageNames[index] = "/explozie3"; ++index;
		frameImageNames[index] = "/explozie4"; ++index;
		frameImageNames[index] = "/explozie5"; ++index;
		
		index = 0;
		// One looping sound per stage, played by paint when the stage changes; paint reads entries
		// 0 to 4.
		soundNames = new String[frameStarts.length];
		soundNames[index] = "mixer_speed_1"; ++index;
		soundNames[index] = "clip1"; ++index;
		soundNames[index] = "mixer_speed_3"; ++index;
		soundNames[index] = "frog_against_mixer"; ++index;
		soundNames[index] = "nullsound"; ++index;
		 		
		try {
			frogImage = FrogInAMixerMidlet.loadImage("/broasca_x_0.png");
			mixerImage = FrogInAMixerMidlet.loadImage("/mixer.png");
			mixerBlinkingImage = FrogInAMixerMidlet.loadImage("/mixer_blinking.png");

			barImage = FrogInAMixerMidlet.loadImage("/_bara.png");

			splashDrImage = FrogInAMixerMidlet.loadImage("/sange_jos_dr.png");
			splashStgImage = FrogInAMixerMidlet.loadImage("/sange_jos_stg.png");
		} catch (IOException e) {
			System.out.println("cannot load images");
		}
		// Only the first run comes from this thread; later runs are queued by paint through
		// callSerially.
		new Thread(this).start();
		started=true;
		
		lastFrameChangeTime = System.currentTimeMillis();
	}

	/**
	 * One step of the decay loop: lowers pressure and level, picks the next delay, sleeps and asks
	 * for a repaint.
	 */
	public void run() {
		if (pressure > 0) {

			try {
				// A recent press keeps pressure steady; only 1600 ms without an accepted press
				// takes 5 off and ends the rising phase.
				if (rising) {
					if (frame == frameThresholds.length - 1) {
						rising = false;
					}
					
					
					if ((System.currentTimeMillis() - lastPressTime) >= 2 * pressWindow) {
						System.out.println("value down");
						pressure -= 5;

						if (pressure < 0) {
							pressure = 0;
						}
						
						rising = false;
					}
				} else {
					if (pressure > 0) {
						if(frame == frameThresholds.length - 1){
							// drops faster in the final frame
							pressure -= 10;
						}else
							pressure -= 5;
	
						if (pressure < 0) {
							pressure = 0;
						}
					}
				}
				// Level is pulled down toward pressure/25 once pressure stops rising. For example,
				// level 5 with pressure 90 gives 90/25 = 3 < 4, so level becomes 4.
				if (pressure / 25 < level - 1 && !rising && level > 1) {
					level--;
					if (level < 0) {
						level = 0;
					}
					if(frame != frameThresholds.length - 1 && finalStagePresses < maxFinalStagePresses)
						finalStagePresses = 0;
				}
				// Faster pace at higher level: level 10 gives 300 - 3000/25 = 180 ms, and level 25
				// gives 0, which is raised to minDelay (50 ms).
				delay = baseDelay - baseDelay * level / maxLevel;
				if (delay < minDelay) {
					delay = minDelay;
				}
				// finalStagePresses at or above maxFinalStagePresses forces the slow delay regardless
				// of level.
				if(finalStagePresses >= maxFinalStagePresses){
					delay = maxDelay;
				}

				Thread.sleep(delay);

			} catch (InterruptedException e) {
			}
			repaint();
			// If there has been no press within twice the press window, the level drops, but not
			// below 0.
			// lastPressTime is then moved back so that the next press counts as outside the window
			// at once.
			if ((System.currentTimeMillis() - lastPressTime) >= 2 * pressWindow) {
				level--;
				if (level < 0) {
					level = 0;
				}
				lastPressTime = System.currentTimeMillis() - pressWindow - 1;
			}
		} else {

			try {
				Thread.sleep(delay);
				// Idle blink: each step flips pressure between 0 and -1, and paint shows the
				// blinking mixer on -1.
				if (pressure == 0) {
					pressure = -1;
				} else {
					pressure = 0;
				}
				repaint();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Time of the last press that raised level; run measures the decay timeout from it.
	 */
	private long lastPressTime = 0;
	private int delay = 300;
	private int baseDelay = 300;

	private int minDelay = 50;
	private int maxDelay = 280;
	/**
	 * Set by each accepted press; cleared after 1600 ms without one or on reaching the last stage,
	 * after which run drains pressure every step.
	 */
	private boolean rising = true;
	private boolean stopped = false;

	
	private int frame;

	private int tick = 0;

	private final int minPressure = 30;
	/**
	 * Stage s moves up when pressure reaches frameThresholds[s] and down when it falls below
	 * frameThresholds[s-1]. For example, stage 1 goes to stage 2 at 90 and back to stage 0 below
	 * 30.
	 */
	private int[] frameThresholds = new int[] { 30, 90, 150, 240, 270};

	private long lastFrameChangeTime = 0L;

	/**
	 * Advances the animation and clock, picks the stage and frog image, draws mixer, frog,
	 * splashes, bar and fade, and then queues run.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		long clockTick = 0;
		// tick grows only while pressure is positive, so the frog animation and the clock sprite
		// freeze while idle.
		if(pressure > 0){
			tick++;
		}
		clockTick = tick;
		// tickStart is set by the first press, so the clock counts from then.
		if(tickStart > 0){
			elapsedTime = System.currentTimeMillis() - tickStart;
		}
		
		// In the last stage the time is frozen at the value captured on entry, and the clock
		// sprite phase is fixed by that same value.
		if (frame == frameThresholds.length - 1) {
			elapsedTime = lastElapsedTime;
			clockTick = lastElapsedTime;
		}
		
		try {
			// The clock sprite sheet holds 8 frames side by side. The sprite phase is clockTick mod
			// 8.
			timeDisplay = new TimeDisplay(formatTime((int) elapsedTime), Image.createImage(FrogInAMixerMidlet.loadImage("/clock.png"), FrogInAMixerMidlet.loadImage("/clock.png").getWidth()*((int)(clockTick % 8))/8, 0, FrogInAMixerMidlet.loadImage("/clock.png").getWidth()/8, FrogInAMixerMidlet.loadImage("/clock.png").getHeight(), Sprite.TRANS_NONE), UiStyle.alignment);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// First paint after showNotify; loadResources starts a new run thread.
		if (!started) {
			loadResources();
		}

		if (pressure > 0 || frame == frameThresholds.length - 1) {
			try {
				if (lastFrame >= 0)
					frame = lastFrame;
				// Moves up or down at most one stage per paint, compared with the thresholds of
				// the last stage shown. Once the last stage is reached the ways up and down are
				// blocked, so the final stage cannot be left.
				if (lastFrame >= 0 && frame != frameThresholds.length - 1 && pressure >= frameThresholds[lastFrame]) {
					frame = lastFrame + 1;
				} else if (frame != frameThresholds.length - 1 && lastFrame > 0 && pressure < frameThresholds[lastFrame - 1]) {
					frame = lastFrame - 1;
				}
				// On a stage change, the old sound is released and the new stage's sound is
				// started.
				if (lastFrame != frame) {
					System.out.println("frame:" + frame + "pv:"+pressure + " " + System.currentTimeMillis());
					System.out.println(System.currentTimeMillis() - lastFrameChangeTime);
					lastFrameChangeTime = System.currentTimeMillis();
					lastFrame = frame;
					if (player != null) {
						releasePlayer();
					}
					if (frame == frameThresholds.length - 1) {
						// Captures the finishing time that getFinalTime returns.
						lastElapsedTime = elapsedTime;
					}
					playSound(soundNames[frame], "amr", volume);
				}

				int frameIdx = 0;

				if (frame == frameThresholds.length - 1) {
					
					if(falloutFrame < falloutFrames){
						falloutFrame++;
						// The first falloutFrames paints of the final stage step through frames
						// 15..22 once, one frame per paint, before looping starts.
						frameIdx = frameStarts[frame] + falloutFrame;
					}
					else{
						// After the fall-out, loops over the last 25 - 14 - 8 = 3 images, indices
						// 22 to 24. For example, tick 10 gives 14 + (10 % 3 + 8) = 23.
						frameIdx = frameStarts[frame]+ (Math.abs(tick)%(frameStarts[frame+1] - frameStarts[frame] - falloutFrames) + falloutFrames);
					}
				} else {
					// Loops through the frames of the current stage: frameStarts[frame] + tick mod the
					// stage length. For example stage 1 (frames 3..6) at tick 9 gives 3 + 9 % 4 = 4.
					frameIdx = frameStarts[frame] + tick % (frameStarts[frame+1]- frameStarts[frame]);
				}
				frogImage = FrogInAMixerMidlet.loadImage(frameImageNames[frameIdx] + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (finalStagePresses < maxFinalStagePresses) {
			// Idle: stops the sound and forgets the stage; the frog image follows the 0/-1 blink
			// of pressure.
			releasePlayer();
			lastFrame = -1;
			if (pressure == 0) {
				try {
					frogImage = FrogInAMixerMidlet.loadImage("/broasca_x_0.png");
				} catch (IOException e) {
					System.out.println("cannot load broasca x 0");
				}
			} else {
				try {
					frogImage = FrogInAMixerMidlet.loadImage("/broasca_x_1.png");
				} catch (IOException e) {
					System.out.println("cannot load broasca x 1");
				}
			}

		}

		// Mixer at the left edge, centered vertically; the frog, blink, splash and bar positions
		// below are derived from its size.
		g.drawImage(mixerImage, 0, g.getClipHeight() / 2, Graphics.VCENTER
				| Graphics.LEFT);
		// Both branches put the overlay at the mixer's bottom-right corner, one by its
		// bottom-right anchor and one by computing its top-left.
		if (pressure == -1 && frame != frameThresholds.length - 1) {
			if (width < 176)
				g.drawImage(mixerBlinkingImage, mixerImage.getWidth()-1, (g
						.getClipHeight() + mixerImage.getHeight()) / 2, Graphics.BOTTOM
						| Graphics.RIGHT);
			else
				g.drawImage(mixerBlinkingImage,mixerImage.getWidth()
					- mixerBlinkingImage.getWidth(),
					(g.getClipHeight() + mixerImage.getHeight()) / 2 - mixerBlinkingImage.getHeight(), Graphics.TOP
						| Graphics.LEFT);
		}
		// Frog's top-right corner sits on the mixer's top-right corner.
		g.drawImage(frogImage, mixerImage.getWidth(),
				(g.getClipHeight() - mixerImage.getHeight()) / 2, Graphics.TOP
						| Graphics.RIGHT);

		int splashDrop = 0;
		// Splashes slide down by an eighth of the mixer height per fall-out paint, up to 7/8. For
		// example, a mixer height of 80 at drop 3 gives 30 px.
		if(frame == frameThresholds.length - 1){
			if(falloutFrame < 7){
				splashDrop = falloutFrame;
			} else {
				splashDrop = 7;
			}
			g.drawImage(splashDrImage, (g.getClipWidth()-mixerImage.getWidth())/2,  
					(g.getClipHeight()-mixerImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(splashStgImage, (g.getClipWidth()+mixerImage.getWidth())/2, (g.getClipHeight()-mixerImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8, Graphics.TOP | Graphics.HCENTER);
			
			// A second copy is drawn one image height lower for drops 1 to 5, and from drop 6 on
			// it is raised by half an image height and shifted 2 px.
			if(splashDrop > 0){
				if(splashDrop < 6){
					g.drawImage(splashDrImage, (g.getClipWidth()-mixerImage.getWidth())/2,  
							(g.getClipHeight()-mixerImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8+splashDrImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawImage(splashStgImage, (g.getClipWidth()+mixerImage.getWidth())/2, (g.getClipHeight()-mixerImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8+splashStgImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
				}
				else{
					g.drawImage(splashDrImage, (g.getClipWidth()-mixerImage.getWidth())/2+2,  
							(g.getClipHeight()-mixerImage.getHeight()-splashDrImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8+2, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(splashStgImage, (g.getClipWidth()+mixerImage.getWidth())/2+2, (g.getClipHeight()-mixerImage.getHeight()-splashStgImage.getHeight())/2+(mixerImage.getHeight()*splashDrop)/8+2, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}

		int clipw = g.getClipWidth();
		int x = g.getClipWidth() - barImage.getWidth() - 2;
		int clipHeight = g.getClipHeight();

		// Scales pressure against 240 - 30 = 210. For example, a bar height of 100 with pressure
		// 105 gives 50, and it is capped at the full height; pressure -1 gives 0.
		int barProgress = barImage.getHeight() * (pressure)
				/ (frameThresholds[frameThresholds.length - 2] - minPressure);
		if (barProgress > barImage.getHeight())
			barProgress = barImage.getHeight();

		// Clip keeps only the bottom barProgress rows of the bar image, so the bar fills upward.
		g.setClip(x - 1, (g.getClipHeight() + barImage.getHeight()) / 2
				- barProgress, barImage.getWidth(), g.getClipHeight());
		g.setColor(0x002d00);
		g.drawImage(barImage, x, (clipHeight + barImage.getHeight())
				/ 2, Graphics.BOTTOM | Graphics.LEFT);

		// Clip widened again so that both outline rectangles around the bar are visible.
		g.setClip(x - 2, 0, clipw, clipHeight);

		g.drawRect(x - 1, (clipHeight - barImage.getHeight()) / 2,
				barImage.getWidth(), barImage.getHeight());
		g.drawRect(x - 2, (clipHeight - barImage.getHeight()) / 2 - 1,
				barImage.getWidth() + 2, barImage.getHeight() + 2);

		// Fade-out once pressure has drained in the last stage; each paint deepens it by one
		// cycle.
		if (pressure < 1 && frame == frameThresholds.length - 1) {
			if(DeviceInfo.fontSize > 9){
				if (fadeCycle < maxFadeCycle) {
					fadeCycle++;
				} else {
					// When the fade is complete, the exit command is sent on each paint that
					// follows.
					commandListener.commandAction(exitCommand, null);
					
					if(player!=null){
						player.close();
					}
				}
				// 254/12 = 21 per cycle. For example, cycle 6 gives alpha 126 over a green level
				// of 30, and cycle 12 gives 252.
				int step = 254 / maxFadeCycle;
				int alpha = fadeCycle * step << 24;
				// translucent green overlay, growing more opaque each cycle
				int argb = alpha + (30 << 8);
				// Widens the clip past the screen edges so that the fade covers the whole canvas
				// however the clip was narrowed above; the band itself stays on the canvas.
				g.setClip(0, -100, clipw, clipHeight*2+100);
				drawColorBand(g, 0, 0, width,
						height, argb, null);
			}
			else{
				// Fallback fade: every 12-pixel stripe gets fadeCycle lines, so the screen is
				// fully covered at 12; the exit command follows once fadeCycle exceeds 12.
				final int stripeHeight = 12;
				g.setColor(0x045005);
				if(fadeCycle<=stripeHeight){
					fadeCycle++;
				}
				else{
					System.out.println("comm act");
					commandListener.commandAction(exitCommand, null);
					
					if(player!=null){
						player.close();
					}
				}
				g.setClip(0, -100, clipw, clipHeight*2+100);
				for(int i=0;i<clipHeight*2+100;i+=stripeHeight){
					for(int j=0;j<fadeCycle;j++){
						g.drawLine(0, i+j, clipw, i+j);
					}
				}
			}
		}
		display.callSerially(this);
	}

	/**
	 * Clearing started makes the next paint reload resources and start a new run thread.
	 */
	public void showNotify() {
		super.showNotify();
		started = false;
	}

	/**
	 * Stops the sound when the screen is paused.
	 */
	public void pause() {
		stopped = true;
		releasePlayer();
	}

	/**
	 * True when no key is held; increasePressure accepts a key press only when this is true, so
	 * holding FIRE counts once.
	 */
	private boolean keyUp = true;
	private long lastKeyTime = 0L;
	private int lastKey = 0;
	
	private long keyCount = 0L;
	
	private long tickStart = 0;
	private long lastElapsedTime = 0;
	private long elapsedTime = 0;
	/**
	 * FIRE adds pressure. If an exception is thrown, keyUp stays as it was.
	 */
	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		
		try {
			switch (getGameAction(keyCode)) {
			case FIRE:
			increasePressure();
				System.out.println(++keyCount + " " + pressure + " " + frame);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		lastKey = keyCode;
		keyUp = false;
	}

	/**
	 * Only releasing the key that was last pressed clears keyUp, so another key's release does not
	 * re-arm FIRE.
	 */
	public void keyReleased(int keyCode) {
		if(lastKey == keyCode){
				keyUp = true;
		}
		try {
			switch (getGameAction(keyCode)) {
			case FIRE:
				lastKeyTime = System.currentTimeMillis();
				System.out.println(++keyCount + " " + pressure + " " + frame);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
	}

	/**
	 * Ignored in the last stage. The first press starts the clock, and a press more than
	 * pressWindow after the previous accepted one raises level and sets rising.
	 */
	public void increasePressure() {
		if (keyUp && frame != frameThresholds.length - 1) {
			if(elapsedTime == 0L){
				tickStart = System.currentTimeMillis();
			}
			if (frame != frameThresholds.length - 1
					&& System.currentTimeMillis() - lastPressTime > pressWindow
					&& finalStagePresses < maxFinalStagePresses) {
				level++;
				if (level > maxLevel) {
					level = maxLevel;
				}
				if(frame == frameThresholds.length - 1){
					System.out.println("finalStagePresses:" + finalStagePresses);
					finalStagePresses++;
				}
				if (pressure <= 0) {
					pressure = 1;
				}
				rising = true;

				lastPressTime = System.currentTimeMillis();
				
			}
			// Each press adds the width of the current stage over 30: 30/30 = 1 in stage 0, 60/30
			// = 2 in stages 1 and 2, and 90/30 = 3 in stage 3.
			if (frame > 0) {
				pressure += (frameThresholds[frame] - frameThresholds[frame - 1]) / (minPressure);
			} else {
				pressure += (frameThresholds[frame]) / (minPressure);
			}
			
		}
	}

	/**
	 * Keeps the listener so that paint can send the exit command itself when the fade ends.
	 */
	public void setCommandListener(CommandListener commandListener) {
		super.setCommandListener(commandListener);
		this.commandListener = commandListener;
	}

	public void addCommand(Command cmd){
		super.addCommand(cmd);
	}
	
	// ---- Drawing methods

	public void drawColorBand(Graphics g, int x, int y, int w, int h, int c,
			Image img) 
	{
		// Fills a w-by-h area with the ARGB color c, blending alpha, by drawing one three-row
		// pixel buffer repeatedly. With c of 0 the buffer stays all zero. w*3 must be at least 4
		// for the seeding step.
		final int blockHeight = 3;
		int[] pixels = new int[w * blockHeight];
		if (c != 0x00000000) {
			// fill the buffer with the color, doubling the filled part each step
			pixels[0] = pixels[1] = pixels[2] = pixels[3] = c;
			// Doubling fill: for w = 176 (528 pixels), i goes 4, 8, ..., 512, and the remainder
			// copy adds the last 16.
			int i = 4;
			while (i + i < pixels.length) {
				System.arraycopy(pixels, 0, pixels, i, i);
				i <<= 1;
			}

			// fill the remainder
			System.arraycopy(pixels, 0, pixels, i, pixels.length - i);

		}
		int ye;
		// Full three-row bands, then one last band of 1 to 3 rows. For example, h = 10 draws at 0,
		// 3 and 6, then 1 row at 9; h = 9 ends with 3 rows at 6.
		for (ye = y; ye + blockHeight < y + h; ye += blockHeight) {
			g.drawRGB(pixels, 0, w, x, ye, w, blockHeight, true);
		}
		g.drawRGB(pixels, 0, w, x, ye, w, (y+h)-ye, true);
	}
	
	/**
	 * Opens "/name.format" from the resources and creates a player typed "audio/format". On an
	 * exception the stream is closed and null is returned.
	 */
	private Player createPlayer(String filename, String sndFormat) {
		System.out.println("create player");
		Player result = null;
		InputStream is = null;
		
		try {
			System.out.println("/" + filename + "." + sndFormat);
			is = this.getClass().getResourceAsStream("/" + filename + "." + sndFormat);
			result = Manager.createPlayer(is, "audio/"+sndFormat);
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Loops the sound without end; a MediaException leaves it silent.
	 */
	private void startPlayer(){
		System.out.println("start sound");
		if (player != null) {
			try {
				player.setLoopCount(-1);
				player.start();
			} catch (MediaException e) {
			}
		}
	}
	/**
	 * Returns the format actually used. Volume 0 stops the sound; an existing player is only
	 * restarted and re-leveled, so callers release it first to change the file.
	 */
	public String playSound(String filename, String sndFormat, int vol) {
		if(vol == 0){
			releasePlayer();
			return sndFormat;
		}
		if(player != null && vol != 0){
			if (player.getState() != Player.STARTED) {
				startPlayer();
			}
			setVolume(vol);
			return sndFormat;
		}
		// With no format given, amr, midi and wav are tried in turn, and "" is returned if none
		// loads.
		if(sndFormat != null && !sndFormat.trim().equals("")){
			player = createPlayer(filename, sndFormat);
		} else {
			sndFormat = "amr";
			player = createPlayer(filename, sndFormat);
			if (player == null) {
				sndFormat = "midi";
				player = createPlayer(filename, sndFormat);
				if (player == null) {
					sndFormat = "wav";
					player = createPlayer(filename, sndFormat);
					if (player == null) {
						System.out.println("no sound");
						sndFormat = "";
					}
				}
			}
		}

		startPlayer();
		setVolume(vol);

		return sndFormat;
	}

	/**
	 * Applies vol through the player's VolumeControl, if it has one; errors are only logged.
	 */
	private void setVolume(int vol) {
		if (player == null) {
			return;
		}
		VolumeControl vc;

		try {
			vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(vol);
			}
		} catch (Exception e) {
			System.out.println("volume control error " + e.getClass().getName());
		}

	}

	/**
	 * Called on stage changes, when idle and on pause, so at most one looping sound plays.
	 */
	public void releasePlayer() {
		if (player != null) {
			try {
				// player is closed, which releases its stream, and cleared only when it is not
				// closed already. A closed player stays referenced.
				if (player.getState() != Player.CLOSED) {
					player.close();
					player = null;
				}
			} catch (Exception e) {
				System.out.println("player state exception " + e.getClass().getName());
			}
		}
	}
	
	/**
	 * Forces keyUp so that every tap counts as a fresh press, whatever key is held.
	 */
	public boolean onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		
		keyUp = true;
		increasePressure();
		return true;
	}
	
	/**
	 * Time captured on entering the last stage, or 0 if it has not been reached.
	 */
	public long getFinalTime() {
		long finalTime = 0L;
		if (frame == frameThresholds.length - 1) {
			finalTime = lastElapsedTime;
		}
		
		return finalTime;
	}
	
	/**
	 * Hours appear only when nonzero. For example, 3,725,000 ms is 3725 s, which gives "1:02:05".
	 */
	public static String formatTime(int millis) {
		int seconds = millis/1000;
		
		int sec_of_min = seconds % 60;
		int minutes = seconds/60;
		
		int min_of_hour = minutes % 60;
		int hours = minutes/60;

		StringBuffer result = new StringBuffer();
		if (hours > 0) {
			result.append(hours);
			result.append(':');
		}
		if (min_of_hour < 10) {
			result.append("0");
		}
		result.append(min_of_hour);

		result.append(":");

		if (sec_of_min < 10) {
			result.append("0");
		}
		result.append(sec_of_min);
		
		return result.toString();
	}
	
	/**
	 * Adds hundredths of a second. For example, 61,234 ms gives "01:01:23".
	 */
	public static String formatTimeWithMillis(int millis) {
		int msec = millis % 1000;
		int hundredths = msec / 10;
		
		int seconds = millis/1000;
		
		int sec_of_min = seconds % 60;
		int minutes = seconds/60;
		
		int min_of_hour = minutes % 60;
		int hours = minutes/60;

		StringBuffer result = new StringBuffer();
		if (hours > 0) {
			result.append(hours);
			result.append(':');
		}
		if (min_of_hour < 10) {
			result.append("0");
		}
		result.append(min_of_hour);

		result.append(":");

		if (sec_of_min < 10) {
			result.append("0");
		}
		result.append(sec_of_min);

		result.append(":");
		if (hundredths < 10) {
			result.append("0");
		}
		result.append(hundredths);
		
		return result.toString();
	}
	
}
