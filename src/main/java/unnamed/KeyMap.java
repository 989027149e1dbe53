/*
 * Translates Android key codes into the game's own key values through two lookup tables indexed by
 * key code. Printable keys map to their character, directional and system keys map to negative
 * codes, and unlisted codes stay 0. mapKeyCode picks the Alt table whenever Alt is held, so a key
 * with no Alt entry then yields 0.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyMap {
	
	/**
	 * Sized 85, so mapKeyCode accepts only key codes 0 to 84; a larger code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] keyCodes= new int[85];
	public static final int[] altKeyCodes= new int[85]; // cares about ALT being held down
	
	static {
		keyCodes[ KeyEvent.KEYCODE_0 ] = '0';
		keyCodes[ KeyEvent.KEYCODE_1 ] = '1';
		keyCodes[ KeyEvent.KEYCODE_2 ] = '2';
		keyCodes[ KeyEvent.KEYCODE_3 ] = '3';
		keyCodes[ KeyEvent.KEYCODE_4 ] = '4';
		keyCodes[ KeyEvent.KEYCODE_5 ] = '5';
		keyCodes[ KeyEvent.KEYCODE_6 ] = '6';
		keyCodes[ KeyEvent.KEYCODE_7 ] = '7';
		keyCodes[ KeyEvent.KEYCODE_8 ] = '8';
		keyCodes[ KeyEvent.KEYCODE_9 ] = '9';
		keyCodes[ KeyEvent.KEYCODE_POUND ] = '#';
		keyCodes[ KeyEvent.KEYCODE_STAR ] = '*';
		// The directional pad and its center key get -1 to -5, outside the character range.
		keyCodes[ KeyEvent.KEYCODE_DPAD_UP ] = -1;
		keyCodes[ KeyEvent.KEYCODE_DPAD_DOWN ] = -2;
		keyCodes[ KeyEvent.KEYCODE_DPAD_LEFT ] = -3;
		keyCodes[ KeyEvent.KEYCODE_DPAD_RIGHT ] = -4;
		keyCodes[ KeyEvent.KEYCODE_DPAD_CENTER ] = -5;
		// Android numbers KEYCODE_A to KEYCODE_Z consecutively, so each letter maps to 'a' plus
		// its offset, and KEYCODE_C gives 'c'.
		for (int i=KeyEvent.KEYCODE_A; i<=KeyEvent.KEYCODE_Z; i++)
			keyCodes[i] = 'a'-KeyEvent.KEYCODE_A + i;
		keyCodes[KeyEvent.KEYCODE_BACK]    = -9;
		keyCodes[KeyEvent.KEYCODE_MENU]    = -8;
		keyCodes[KeyEvent.KEYCODE_ENTER]   = '\n';
		keyCodes[KeyEvent.KEYCODE_PERIOD]  = '.';
		keyCodes[KeyEvent.KEYCODE_COMMA]   = ',';
		keyCodes[KeyEvent.KEYCODE_AT]      = '@';
		keyCodes[KeyEvent.KEYCODE_DEL]     = '\b';
		keyCodes[KeyEvent.KEYCODE_SPACE]   = ' ';
		keyCodes[KeyEvent.KEYCODE_CALL]    = -10;
		keyCodes[KeyEvent.KEYCODE_ENDCALL] = -11;
		keyCodes[KeyEvent.KEYCODE_VOLUME_UP]   = -36;
		keyCodes[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

		altKeyCodes[ KeyEvent.KEYCODE_0 ] = ')';
		altKeyCodes[ KeyEvent.KEYCODE_1 ] = '!';
		altKeyCodes[ KeyEvent.KEYCODE_2 ] = '@';
		altKeyCodes[ KeyEvent.KEYCODE_3 ] = '#';
		altKeyCodes[ KeyEvent.KEYCODE_4 ] = '$';
		altKeyCodes[ KeyEvent.KEYCODE_5 ] = '%';
		altKeyCodes[ KeyEvent.KEYCODE_6 ] = '^';
		altKeyCodes[ KeyEvent.KEYCODE_7 ] = '&';
		altKeyCodes[ KeyEvent.KEYCODE_8 ] = '*';
		altKeyCodes[ KeyEvent.KEYCODE_9 ] = '(';
		// KEYCODE_UNKNOWN is 0, the same as an unset entry, so these letters produce 0 while Alt
		// is held.
		altKeyCodes[KeyEvent.KEYCODE_A] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_B] = ']';
		altKeyCodes[KeyEvent.KEYCODE_C] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_D] = '\\';
		altKeyCodes[KeyEvent.KEYCODE_E] = '_';
		altKeyCodes[KeyEvent.KEYCODE_F] = '{';
		altKeyCodes[KeyEvent.KEYCODE_G] = '}';
		altKeyCodes[KeyEvent.KEYCODE_H] = ':';
		altKeyCodes[KeyEvent.KEYCODE_I] = '-';
		altKeyCodes[KeyEvent.KEYCODE_J] = ';';
		altKeyCodes[KeyEvent.KEYCODE_K] = '"';
		altKeyCodes[KeyEvent.KEYCODE_L] = '\'';
		altKeyCodes[KeyEvent.KEYCODE_M] = '>';
		altKeyCodes[KeyEvent.KEYCODE_N] = '<';
		altKeyCodes[KeyEvent.KEYCODE_O] = '+';
		altKeyCodes[KeyEvent.KEYCODE_P] = '=';
		altKeyCodes[KeyEvent.KEYCODE_Q] = '\t';
		altKeyCodes[KeyEvent.KEYCODE_R] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_S] = '|';
		altKeyCodes[KeyEvent.KEYCODE_T] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_U] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_V] = '[';
		altKeyCodes[KeyEvent.KEYCODE_W] = '`';
		altKeyCodes[KeyEvent.KEYCODE_X] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_Y] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_Z] = KeyEvent.KEYCODE_UNKNOWN;
		altKeyCodes[KeyEvent.KEYCODE_PERIOD] = '/';
		altKeyCodes[KeyEvent.KEYCODE_COMMA] = '?';
		altKeyCodes[KeyEvent.KEYCODE_AT] = '~';
		}

	/**
	 * Only isAltPressed is checked; Shift and other modifiers leave the result unchanged, so
	 * letters always come out lowercase.
	 */
	public static int mapKeyCode( int kc , KeyEvent event ) {
		if ( event.isAltPressed() ) return altKeyCodes[ kc ];
			else return keyCodes[kc];
		}

}
