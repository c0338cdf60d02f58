/*
 * Builds random strings of lowercase letters, each drawn uniformly from 26 letters with a new
 * Random per call.
 */
package nsc.myapp.util;

import java.util.Random;

public class RandomUtil {
    public static String randomString(int length){
        String ALPHA_NUMERIC_STRING = "abcdefghijklmnpoqrstuvwxyz";
        String text = new String(ALPHA_NUMERIC_STRING);
        int characters = text.length();
        String string = new String();
        Random rn = new Random();
        // A length of zero or less skips the loop and returns an empty string.
        for (int i = 0; i < length; i++) {
            string += text.charAt(rn.nextInt(characters));
        }
        return string;
    }
    public static void main(String[] args) {
        System.out.println(randomString(3));
    }

}
