package com.garnetro.android.scanner;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

/**
 * Wraps the TelephonyManager for one context; the line-number and device-ID reads need the
 * READ_PHONE_STATE permission.
 */
public class PhoneInfoUtil {

	private Context piContext;
	private TelephonyManager piTelephonyManager;
	PhoneNumberUtils phoneNumUtils = new PhoneNumberUtils();
	
	public PhoneInfoUtil(Context context){
		
		System.out.println("FIRING UP....");
		this.piContext= context;
		System.out.println("FIRING UP....1");
		this.piTelephonyManager = (TelephonyManager) piContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = piTelephonyManager.getDeviceId();
		System.out.println(deviceId);
		System.out.println("FIRING UP....2");
	}
	
	public String getNum(){
		
		// Can return null or an empty string when the SIM does not report a number.
		return piTelephonyManager.getLine1Number();
		
	}
	/**
	 * Returns the line number stripped of all non-numeric characters,
	 * reversed, and cut to at most its first 9 characters.
	 * @return
	 */
	public String getNumLast9Stripped(){

		System.out.println("NUMER IS:");
		System.out.println(piTelephonyManager.getLine1Number());
		
		// Example: "555-123-4567" is stripped to "5551234567", reversed to "7654321555", and cut
		// to "765432155". Fewer than 9 digits are returned whole, and no number gives null.
		String strippedReversed = phoneNumUtils.getStrippedReversed(piTelephonyManager.getLine1Number());
		return strippedReversed == null ? null : strippedReversed.substring(0, Math.min(9, strippedReversed.length()));
		
	}
	
	/**
	 * Get the device ID/mei of the device.
	 */
	public String getPhoneID(){
		String _mei;
		System.out.println("GETTING MEI.......................");
		_mei = piTelephonyManager.getDeviceId();
		System.out.println("GOT MEI.......................");
		System.out.println(_mei);
		return _mei;
	}
}
