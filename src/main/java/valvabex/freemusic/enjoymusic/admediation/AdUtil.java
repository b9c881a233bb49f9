/*
 * Percentage chance checks that draw a uniform integer from 1 to 100 and return true when it is at
 * most threshold.
 */
package valvabex.freemusic.enjoymusic.admediation;

import java.util.Random;

public class AdUtil {
    /**
     * Example: threshold 30 succeeds for draws 1 to 30, about 30% of calls; 0 or less never
     * succeeds, 100 or more always does.
     */
    public static boolean randomBoolean(int threshold){
        int randomNum = new Random().nextInt((100 - 1) + 1) + 1;
        return randomNum <= threshold;
    }

    public static boolean getRandomBoolean(int threshold){
        Random random = new Random();
        int min = 1;
        int max = 100;
        int randomNum = random.nextInt((max - min) + 1) + min;
        if(randomNum<= threshold){
            return true;
        }
        return false;
    }
}
