/*
 * Android entry activity. It wires the layout's view into the core, caps frames at 30, enables
 * ads, and on ready enters the main menu state while holding Core's lock. Confirmation and menu
 * dialogs are driven by messages that reach onMessage. The back key is consumed on both press and
 * release.
 */
package com.norletra.connect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;

import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.Renderer;

public class MainActivity extends CoreActivity {
	
	/**
	 * Select which confirmation dialog showConfirmationDialog builds and which message its Yes
	 * button sends.
	 */
	static public int STATE_EXIT_APP = 0;
	static public int STATE_EXIT_GAME = 1;
	
	protected int idRestartBoard = -1;
	protected int idMainMenu = -1;
	
	@Override
	protected void onMainCreate() {
		setContentView(R.layout.norletra_layout);
		setCoreView(findViewById(R.id.id_norletra_view));
		keepScreenOn(true);
		Core.setMaxFps(30);
		Core.enableAds();
	}
	
	@Override
	protected void onReady() {
		super.onReady();
		Core.checkPackage("4@>]<2DFC@:5]4@??64E");
		
		// State changes are made while holding Core's lock, as everywhere else in this class.
		synchronized (Core.getLock()) {
			Renderer.setAntiAlias(true);
			Core.changeState(new StateMainMenu());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes Back, so the system's default handling does not run.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onMessage(int msgId, Object obj) {
		// The two SHOW messages ask for confirmation. The dialog's Yes sends EXIT_APP (quit) or
		// EXIT_GAME (main menu), which arrive back here.
		switch(msgId) {
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP:
			showConfirmationDialog(STATE_EXIT_APP);
			break;
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME:
			showConfirmationDialog(STATE_EXIT_GAME); 
			break;
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP:
			quit();
			break;
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME:
			synchronized (Core.getLock()) {
				Core.changeState(new StateMainMenu());
			}
			break;
		case GameConfig.DEF_MSG_DLG_MENU_CONTEXT:
			showMenuContext();
			break;
		}
	}
	
	protected void showConfirmationDialog(final int newState) {
		// The dialog can be cancelled, and No does nothing, so only Yes sends a message.
		String s = newState == STATE_EXIT_APP ? "Are you sure you want to quit?" :
			"Are you sure you want to stop the game and back to main menu?";
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this).setMessage(s)
				.setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Core.sendMessage(newState == STATE_EXIT_APP ? GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP :
								GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME, null);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		alert.show();
	} 
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows the custom dialog in place of an options menu; returns false while the options
		// menu is disabled.
		boolean result = false;
		if(GameManager.getInstance().isOptionsMenuEnabled()) {
			showMenuContext();
			result = true;
		}
		return result;
	}
	
	protected void showMenuContext() {
		// Indices are handed out in order, giving Restart 0 and Main menu 1, and the item array is
		// sized by how many were given out.
		idRestartBoard = -1;
		idMainMenu = -1;
		int index = 0;
		idRestartBoard = index++;
		
		idMainMenu = index++;
		CharSequence[] items = new CharSequence[index];
		
		if(idRestartBoard != -1)
			items[idRestartBoard] = "Restart";
		
		if(idMainMenu != -1)
			items[idMainMenu] = "Main menu";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both cancel and a choice call Core.hideDlg. The chosen action then runs under Core's
		// lock.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Core.hideDlg();
				
			}
		});
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Core.hideDlg();
				synchronized(Core.getLock()) {
					if(item == idRestartBoard) {
						GameManager.getInstance().restartLevel();
					}
					else if(item == idMainMenu) {
						Core.changeState(new StateMainMenu());
					}
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
