package oblevo.videoeditor.addaudiotovideo.audio;

public class Utilities {

	  /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){
    	// Both values truncate to whole seconds before dividing: 59,900 of 120,000 ms gives 59 /
    	// 120, so 49, not 49.9. A total below 1000 ms makes the divisor 0, and the result becomes
    	// 0 or Integer.MAX_VALUE.
    	Double rslt=0.0;
        Double percentage = (double) 0;
         
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
         
        // calculating percentage
        percentage =(((double)currentSeconds/(double)totalSeconds)*100);
        
       rslt=percentage;
        // return percentage
        return rslt.intValue();
    }
    
    
    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
         
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // Example: 3,725,000 ms gives "1:2:05"; minutes are not padded. 125,000 ms gives "2:05"
           // with no hour part.
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               finalTimerString = hours + ":";
           }

           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}

           finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }
     
    /**
     * Function to get Progress seek time 
     * @param progress - This value is from seekBar
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        // Works in whole seconds: a 125,500 ms total becomes 125 s, so progress 50 gives 62.5,
        // truncated to 62, returned as 62,000 ms.
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        currentDuration = currentDuration * 1000;


        // return current duration in milliseconds
        return currentDuration;
    }

}
