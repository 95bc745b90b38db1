/*
 * Runs a scripted play session: it starts the game, reads the file named by the play.script system
 * property line by line and hands each command to a helper inherited from Host. After each command
 * it prints any activity the game started and any dialog not reported before. It stops early once
 * the activity is finishing, and an unknown command throws IllegalArgumentException.
 */
package com.norletra.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * The launcher: starts the game and plays the script named by -Dplay.script, one command a line:
 * tap X Y, drag X1 Y1 X2 Y2, key back|menu, wait MS, dialog yes|no|N, shot NAME.
 */
public class Play extends Host {
	@Test
	public void play() throws Exception {
		start();
		AlertDialog shown = null;
		System.out.println("started: " + top().getClass().getSimpleName());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
			// A blank line trims to an empty string, which splits into one empty word, so the
			// check below skips it. A command missing its arguments throws
			// ArrayIndexOutOfBoundsException.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (w[0]) {
				case "tap":
					tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "key":
					// Any word other than menu, including a misspelling, sends the back key.
					key(w[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
					break;
				case "wait":
					idle(Long.parseLong(w[1]));
					break;
				case "dialog":
					dialog(w[1]);
					break;
				case "shot":
					shot(w[1]);
					System.out.println("  saved target/play/" + w[1] + ".png");
					break;
				default:
					throw new IllegalArgumentException("Unknown command: " + line);
			}
			Intent intent = nextStartedActivity();
			if (intent != null) {
				System.out.println("  started activity: " + intent + " " + intent.getExtras());
			}
			// shown holds the last dialog printed and is compared by reference, so a dialog is
			// reported once, not after every later command.
			if (dialog() != null && dialog() != shown) {
				shown = dialog();
				CharSequence message = shadowOf(shown).getMessage();
				// A dialog with no message is shown by its list of items instead.
				System.out.println("  dialog: " + (message != null && message.length() > 0 ? message : Arrays.toString(shadowOf(shown).getItems())));
			}
			if (activity.isFinishing()) {
				System.out.println("  the activity is finishing");
				break;
			}
		}
	}
}
