/*
 * Builds the session event recorded when an action fails, adding the failure message to the parent
 * SessionEnded JSON under a field name decoded at run time. toJSONObject picks one of two branches
 * by the parity of a shared counter, each computing a shift and a mask that it passes with three
 * fixed strings to decode. decode runs a per-character loop driven by a CipherState and helpers
 * looked up through MethodCache, and returns the text through a one-element array. The static
 * counters and keys are shared by every instance.
 */
package com.netflix.cl.model.event.session.action;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.CipherState;
import com.netflix.cl.model.event.session.Session;
import com.netflix.cl.model.event.session.SessionEnded;
import com.netflix.mediaclient.reflect.MethodCache;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionFailed extends SessionEnded {
	private static int decodeCounter;
	private static int decodeStep = 1;
	private static int jsonStep = 1;
	private static int jsonCounter;
	/**
	 * These three keys are each XORed with the same 64-bit constant and folded into every decoded
	 * char.
	 */
	private static int intKey = -1715390887;
	private static char charKey = '\uf47c';
	private static long longKey = -6290723572352469415L;

	/**
	 * Failure message from the caller, written into the JSON unchecked.
	 */
	private String error;

	public ActionFailed(Session session, String error) {
		super(session);
		addContextType("ActionFailed");
		this.error = error;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// The parity of this step chooses which branch computes the shift and mask.
		int step = jsonCounter + 41;
		jsonStep = step % 128;
		JSONObject data;
		Object key;
		if ((step % 2 == 0 ? 0 : 1) != 0) {
			data = super.toJSONObject();
			float minVolume = AudioTrack.getMinVolume();
			// getMinVolume returns 0.0, so the sign term is 0, giving shift 1672843574 and mask
			// 10926.
			int shift = 1672843574 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
			float minVolumeAgain = AudioTrack.getMinVolume();
			char mask = (char) ((minVolumeAgain > 0.0F ? 1 : minVolumeAgain == 0.0F ? 0 : -1) + 10926);
			Object[] result;
			Object[] holder = result = new Object[1];
			decode(shift, mask, "\0\0\0\0", "\u53fa\u480e\u17bc\uef58\ud497", "\u36c1\ub591\uae63\u4c2a", result);
			key = holder[0];
		} else {
			data = super.toJSONObject();
			float minVolume = AudioTrack.getMinVolume();
			// Here 0.0 is below 2.0, so the shift count is -1, which Java masks to 31, turning the
			// positive constant into 0; the mask works out to 22978 + 1 = 22979.
			int shift = 1672843574 >> (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1);
			float minVolumeAgain = AudioTrack.getMinVolume();
			char mask = (char) (22978 - (minVolumeAgain > 1.0F ? 1 : minVolumeAgain == 1.0F ? 0 : -1));
			Object[] result;
			Object[] holder = result = new Object[1];
			decode(shift, mask, "\0\0\0\0", "\u53fa\u480e\u17bc\uef58\ud497", "\u36c1\ub591\uae63\u4c2a", result);
			key = holder[0];
		}
		// Uses the inherited addStringToJson with the interned decoded name.
		addStringToJson(data, ((String) key).intern(), error);
		int nextStep = jsonStep + 71;
		jsonCounter = nextStep % 128;
		int parity = nextStep % 2;
		return data;
	}

	// Decodes `payload` with the key and seed chars through reflectively resolved helpers.
	private static void decode(int keyShift, char keyMask, String seed, String payload, String keyText, Object[] out) {
		try {
			Object keySource;
			// Inverted test: a non-null keyText goes to the else branch and becomes a char array;
			// a null one stays null and fails at keyChars.length.
			if ((keyText != null ? 0 : 1) != 0) {
				keySource = keyText;
			} else {
				int step = decodeCounter + 75;
				decodeStep = step % 128;
				int parity = step % 2;
				keySource = keyText.toCharArray();
			}
			char[] keyChars = (char[]) keySource;
			Object payloadSource;
			if (payload != null) {
				int step = decodeStep + 81;
				decodeCounter = step % 128;
				if ((step % 2 != 0 ? 1 : 0) != 0) {
					payload.toCharArray();
					throw null;
				}
				// The char array of payload is walked one char per loop step.
				payloadSource = payload.toCharArray();
			} else {
				payloadSource = payload;
			}
			char[] payloadChars = (char[]) payloadSource;
			// The seed gets the same null-passing conversion as keyText.
			char[] seedChars = (char[]) ((seed != null ? 78 : 49) != 78 ? seed : seed.toCharArray());
			CipherState state = new CipherState();
			int keyLength = keyChars.length;
			// Working copies are changed per char, leaving keyChars and seedChars unchanged.
			char[] keyCopy = new char[keyLength];
			int seedLength = seedChars.length;
			char[] seedCopy = new char[seedLength];
			System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
			System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
			// Needs at least one key char and three seed chars; the shift is cut to 16 bits when
			// added.
			keyCopy[0] ^= keyMask;
			seedCopy[2] += (char) keyShift;
			int payloadLength = payloadChars.length;
			char[] decoded = new char[payloadLength];
			state.index = 0;
			// Runs while index < payloadLength; index moves forward only at the end of a
			// successful step.
			while ((state.index < payloadLength ? 0 : 1) != 1) {
				int step = decodeCounter + 55;
				decodeStep = step % 128;
				int parity = step % 2;
				Throwable error;
				failure: {
					int seedIndex;
					int keyIndex;
					try {
						Object[] args = {state};
						Object method = MethodCache.get(-86422017);
						if (method == null) {
							method = MethodCache.resolve((char) View.getDefaultSize(0, 0), TextUtils.indexOf("", '0', 0) + 110,
									48 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), -2135895070, false, "n",
									new Class[]{Object.class});
						}
						// This index and the next one are used on the four-char copies, so values
						// outside 0..3 would throw ArrayIndexOutOfBoundsException.
						seedIndex = (Integer) ((Method) method).invoke(null, args);
						Object[] keyArgs = {state};
						Object keyMethod = MethodCache.get(-720474756);
						if (keyMethod == null) {
							long elapsedRealtime = SystemClock.elapsedRealtime();
							char marker = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
							int base = 109 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
							long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
							keyMethod = MethodCache.resolve(marker, base,
									47 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
									-1352141983, false, "k", new Class[]{Object.class});
						}
						keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
					} catch (Throwable caught) {
						error = caught;
						break failure;
					}
					// index % 4 cycles over the four key chars; each char value is scaled by
					// 32718.
					int scaledKey = keyCopy[state.index % 4] * 32718;
					char seedChar = seedCopy[seedIndex];
					try {
						Object[] args = new Object[3];
						args[2] = (int) seedChar;
						args[1] = scaledKey;
						args[0] = state;
						Object method = MethodCache.get(1296130845);
						if (method == null) {
							method = MethodCache.resolve((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
									109 - (KeyEvent.getMaxKeyCode() >> 16),
									48 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 925433088, false, "l",
									new Class[]{Object.class, int.class, int.class});
						}
						((Method) method).invoke(null, args);
					} catch (Throwable caught) {
						error = caught;
						break failure;
					}
					// state.current, read below, is not assigned in this method, so it comes from
					// the helpers given state.
					int scaledKeyAtIndex = keyCopy[keyIndex] * 32718;
					char nextSeedChar = seedCopy[seedIndex];
					char charValue;
					try {
						Object[] args = new Object[2];
						args[1] = (int) nextSeedChar;
						args[0] = scaledKeyAtIndex;
						Object method = MethodCache.get(1398310197);
						if (method == null) {
							method = MethodCache.resolve((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
									TextUtils.lastIndexOf("", '0') + 110, 47 - TextUtils.indexOf("", '0'), 691084072,
									false, "t", new Class[]{int.class, int.class});
						}
						charValue = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable caught) {
						error = caught;
						break failure;
					}
					// Writing both values back makes each later char depend on the ones before it.
					seedCopy[keyIndex] = charValue;
					keyCopy[keyIndex] = state.current;
					int outIndex = state.index;
					char payloadChar = payloadChars[state.index];
					// XORs the updated key char, the payload char and the three masked keys,
					// keeping the low 16 bits.
					decoded[outIndex] = (char) (int) (keyCopy[keyIndex] ^ payloadChar ^ (longKey ^ 0xa8b2dc3d99c13659L)
							^ (int) (intKey ^ 0xa8b2dc3d99c13659L) ^ (char) (int) (charKey ^ 0xa8b2dc3d99c13659L));
					state.index++;
					continue;
				}
				// Helper exceptions arrive wrapped by reflection, so the cause is rethrown when
				// present.
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			// The decoded text is returned only through out[0].
			out[0] = new String(decoded);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
