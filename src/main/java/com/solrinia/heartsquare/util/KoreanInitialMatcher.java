package com.solrinia.heartsquare.util;

public class KoreanInitialMatcher {
    //['ㄱ','ㄲ','ㄴ','ㄷ','ㄸ','ㄹ','ㅁ','ㅂ','ㅃ','ㅅ','ㅆ','ㅇ','ㅈ','ㅉ','ㅊ','ㅋ','ㅌ','ㅍ','ㅎ')
    private static final char[] initialConsonants = {
            '\u3131', '\u3132', '\u3134', '\u3137', '\u3138',
            '\u3139', '\u3141', '\u3142', '\u3143', '\u3145',
            '\u3146', '\u3147', '\u3148', '\u3149', '\u314a',
            '\u314b', '\u314c', '\u314d', '\u314e'
    };

    /**
     * The query must match a contiguous run of the name. A consonant jamo in the query matches a
     * syllable by its initial consonant. Name characters before the first match are skipped, and
     * any later mismatch ends the search.
     */
    public static boolean matchesInitials(String name, String query) {
        if(name == null || query == null || query.length() > name.length())
            return false;
        int i = 0;
        int j = 0;
        while (true){
            if(isHangulSyllable(name.charAt(i)) && isConsonantJamo(query.charAt(j))){
                if(query.charAt(j) == toInitialConsonant(name.charAt(i))){
                    i++;
                    j++;
                } else if(j > 0)
                    break;
                else
                    i++;
            } else {
                if(query.charAt(j) == name.charAt(i)){
                    i++;
                    j++;
                } else if(j > 0)
                    break;
                else
                    i++;
            }

            if(i >= name.length() || j >= query.length())
                break;
        }

        if(j == query.length())
            return true;
        else
            return false;
    }

    private static boolean isHangulSyllable(char ch){
        // The precomposed Hangul syllable range.
        return ch >= 0xAC00 && ch <= 0xD7A3;
    }

    private static boolean isConsonantJamo(char ch){
        boolean isConsonantJamo = false;
        for(char c:initialConsonants){
            if(ch == c){
                isConsonantJamo = true;
                break;
            }
        }
        return  isConsonantJamo;
    }

    private static char toInitialConsonant(char ch){
        if(isHangulSyllable(ch))
            return initialConsonants[(ch - 0xAC00) / 588];
        return ch;
    }
}
