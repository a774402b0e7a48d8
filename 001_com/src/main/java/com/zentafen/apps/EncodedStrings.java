/*
 * Turns fixed encoded literals back into strings through the shared CodecFactory instance. Every
 * getter decodes its own literal on each call and caches nothing. `decodeString` runs the same
 * path on caller-supplied input. Each decoded byte array becomes a String in the platform default
 * charset.
 */
package com.zentafen.apps;

import com.talrazo.maptoollib.encoding.CodecFactory;

public class EncodedStrings {
    /**
     * Each numbered getter is independent and reads no state of its own, so one can be called
     * without the others.
     */
    public static String getEncodedString1() {
        return new String(CodecFactory.getInstance().decode("IlEjRjZaP3cTdgVqGkJsCG0ecQF5VzNaNUcjTSwCdBZ5CyVA9A=="));
    }

    public static String getEncodedString2() {
        return new String(CodecFactory.getInstance().decode("TypNKUAycBRxAm0dRWsPahl2Bn5QNF0yQCRKKwVzEX4MIkdu"));
    }

    public static String getEncodedString3() {
        return new String(CodecFactory.getInstance().decode("JEEpSitoDGAFbNg="));
    }

    public static String getEncodedString4() {
        return new String(CodecFactory.getInstance().decode("WD1VNlcUcB93A2ZV"));
    }

    public static String getEncodedString5() {
        return new String(CodecFactory.getInstance().decode("NFE5Wjt4CmURcgd1AXIcc5o="));
    }

    public static String getEncodedString6() {
        return new String(CodecFactory.getInstance().decode("OEsvQyZPCWUEagVsGHEVcXA="));
    }

    public static String getEncodedString7() {
        return new String(CodecFactory.getInstance().decode("NVA4WzxSPURqB2ha"));
    }

    public static String getEncodedString8() {
        return new String(CodecFactory.getInstance().decode("KFswXzB4HXETcgFo2A=="));
    }

    public static String getEncodedString9() {
        return new String(CodecFactory.getInstance().decode("SXpXdxJ1FH8cfQ0tWSpDLw9iJQ=="));
    }

    public static String getEncodedString10() {
        return new String(CodecFactory.getInstance().decode("XC8KJUcuQm0eOxR1AWAEK0o+XzuG"));
    }

    public static String getEncodedString11() {
        // This literal is much longer than the others, but it goes through the same decode path.
        return new String(CodecFactory.getInstance().decode("v9CjjeONzrfZsMSmz6OA75yy16PCsMS31aDTsdi0l/iLpZSm377SotG4/Ij6k8Wm1bfespH+jaOaq9Kz36/ctfGF957Iq9i607+c84Cun63Ovd+22vmW5cvyw6DTsdi0l/iLpZKjwLPRuNT3mOvF8MGi0bPattmqhOmY9Zf+krHerYP3hOWK6Y3hjumL4gs="));
    }

    /**
     * This is the general form of the getters above, for encoded text supplied at run time.
     */
    public static String decodeString(String encodedString) {
        // `new String(byte[])` uses the platform default charset, which on Android is UTF-8.
        return new String(CodecFactory.getInstance().decode(encodedString));
    }
}
