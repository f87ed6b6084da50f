/*
 * Maps the device's default locale onto the three languages the app supports, as a Locale, a
 * numeric code or a language string.
 */
package com.lanlero.android.utils;

import java.util.Locale;

public class Languages {
    public static final String LANLERO_CA = "ca";
    public static final String LANLERO_ES = "es";
    public static final String LANLERO_EN = "en";
    
    public static final int CODE_CA = 1;
    public static final int CODE_ES = 2;
    public static final int CODE_EN = 3;
    
    public final static Locale EN = Locale.ENGLISH;
    public final static  Locale ES = new Locale("es", "ES");
    public final static  Locale CA = new Locale("ca", "ES");
    
    /**
     * Default locale is returned only on an exact match of language, country and variant: ca_ES,
     * es_ES or plain en. For example en_US falls back to Util.DEFAULT_LOCALE.
     */
    public static Locale getLocale(){
    	
    	return Locale.getDefault().equals(CA) || Locale.getDefault().equals(ES)  || Locale.getDefault().equals(EN) ? 
    			Locale.getDefault() : Util.DEFAULT_LOCALE  ;
    }
    
    /**
     * Any unmatched locale gets CODE_EN.
     */
    public static int getLocaleCode(){
    	return Locale.getDefault().equals(CA) ? CODE_CA : Locale.getDefault().equals(ES) ? CODE_ES : 
			Locale.getDefault().equals(EN) ? CODE_EN : CODE_EN; 
    }
    
    /**
     * Any unmatched locale gets "ca", unlike getLocaleCode, which falls back to English.
     */
    public static String getLocaleLanlero(){
    	return Locale.getDefault().equals(CA) ? LANLERO_CA : Locale.getDefault().equals(ES) ? LANLERO_ES : 
    			Locale.getDefault().equals(EN) ? LANLERO_EN : LANLERO_CA; 
    }
}
