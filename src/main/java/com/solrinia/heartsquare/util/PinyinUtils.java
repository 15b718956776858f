package com.solrinia.heartsquare.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a token with its pinyin (type 1),
 * each run of other characters one token kept as written (type 2).
 */
public class PinyinUtils {

    public static final int PINYIN = 1;

    public static final int LATIN = 2;

    private static PinyinUtils instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class PinyinToken {

        public int type;

        public String text;

        public String pinyin;

        PinyinToken(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public ArrayList<PinyinToken> tokenize(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
        StringBuilder latin = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                if (latin.length() > 0) {
                    tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
                    latin.setLength(0);
                }
                String pinyin = transliterator.transliterate(character).trim();
                tokens.add(new PinyinToken(PINYIN, character, pinyin));
            } else {
                latin.append(character);
            }
            i += Character.charCount(codePoint);
        }
        if (latin.length() > 0) {
            tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
