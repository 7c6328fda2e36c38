package Logika;

import java.time.YearMonth;
import java.util.ArrayList;

/**
 * klasa koja sluzi za rad sa datumima; punjenje niza meseci brojem dana u svakom mesecu
 */  
public class Datumi   {
    public static int godina;
    public static ArrayList<int[]> kalendar;
    public static int[] meseci = new int[13];
    
    public static void loadKalendar(int god) {
        godina=god;
        
        // Index 0 stays unused so meseci[m] is month m's length; February gets 29 in leap years.
        for (int i = 1; i < 13; i++) {
            YearMonth yearMonthObject = YearMonth.of(god, i);
            meseci[i]=yearMonthObject.lengthOfMonth();
        } 
    }
   
}
