/*
 * Writes each field of a CyvirixAccount to preferences through PrefUtil under fixed keys and
 * rebuilds an account from the same keys. Status and saved money are stored as strings and parsed
 * back as integers when read.
 */
package com.cyvirix.helper;

import android.content.Context;

import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.util.PrefUtil;

/**
 * These strings are the stored preference keys. Changing any of them leaves earlier saved values
 * unreadable, so values such as "is_logined_cyvirix_accout" must stay exactly as written.
 */
public class CyvirixPrefHelper {
	
	public static final String STATUS = "status";
	public static final String NAME = "name";
	public static final String CARD_ID = "card_id";
	public static final String BANLANCE = "banlance";
	public static final String POINT = "point";
	public static final String ICON = "icon";
	public static final String SAVED_MONEY = "saved_money";
	public static final String NICKNAME = "nickname";
	public static final String SIG = "sig";
	public static final String SESSION_ID = "session_id";
	public static final String IS_LOGINED_CYVIRIX_ACCOUNT = "is_logined_cyvirix_accout";
	
	public static void saveCyvirixAccount(Context context , CyvirixAccount account){
		// Every field is written under its own key; status and saved money are turned into strings
		// with + "" so they can be read back with getStringPref.
		PrefUtil.savePref(context , BANLANCE , account.getBanlance());
		PrefUtil.savePref(context , CARD_ID , account.getCardId());
		PrefUtil.savePref(context , ICON , account.getIcon());
		PrefUtil.savePref(context , NAME , account.getName());
		PrefUtil.savePref(context , NICKNAME , account.getNickname());
		PrefUtil.savePref(context , POINT , account.getPoint());
		PrefUtil.savePref(context , SIG , account.getSig());
		PrefUtil.savePref(context , STATUS , account.getStatus() + "");
		PrefUtil.savePref(context , SAVED_MONEY , account.getSavedMoney() + "");
		PrefUtil.savePref(context , SESSION_ID , account.getSessionId());
		// The login flag is written last and is the only boolean; getCyvirixAccount does not read
		// it back.
		PrefUtil.savePref(context , IS_LOGINED_CYVIRIX_ACCOUNT , true);
	}
	
	/**
	 * Meant to be used after saveCyvirixAccount. Integer.parseInt throws NumberFormatException when
	 * the stored saved money or status is not a decimal integer.
	 */
	public static CyvirixAccount getCyvirixAccount(Context context){
		CyvirixAccount account = new CyvirixAccount();
		account.setBanlance(PrefUtil.getStringPref(context, BANLANCE));
		account.setCardId(PrefUtil.getStringPref(context, CARD_ID));
		account.setIcon(PrefUtil.getStringPref(context, ICON));
		account.setName(PrefUtil.getStringPref(context, NAME));
		account.setNickname(PrefUtil.getStringPref(context, NICKNAME));
		account.setPoint(PrefUtil.getStringPref(context, POINT));
		account.setSavedMoney(Integer.parseInt(PrefUtil.getStringPref(context, SAVED_MONEY)));
		account.setSessionId(PrefUtil.getStringPref(context, SESSION_ID));
		account.setSig(PrefUtil.getStringPref(context, SIG));
		account.setStatus(Integer.parseInt(PrefUtil.getStringPref(context, STATUS)));
		
		return account;
	}

}
