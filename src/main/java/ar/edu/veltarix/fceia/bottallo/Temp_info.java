/*
 * Holds a stay-time counter that starts at 0 and grows by one per tic, alongside lower and upper
 * limits set by callers. passLowLimit compares the counter with the lower limit.
 */
package ar.edu.veltarix.fceia.bottallo;

public class Temp_info {

    private int timeLowLimit;
    private int timeUpLimit;
    private int stayTime;


    public Temp_info() {
        this.stayTime = 0;
    }

    protected void tic() {
        this.stayTime++;
    }

    protected void setTimeLowLimit(int t){
        this.timeLowLimit = t;
    }
    protected int getTimeLowLimit(){
        return this.timeLowLimit;
    }

    protected void setTimeUpLimit(int t){
        this.timeUpLimit = t;
    }
    protected int getTimeUpLimit(){
        return this.timeUpLimit;
    }
    protected void setStayTime(int t){
        this.stayTime = t;
    }
    protected int getStayTime(){
        return this.stayTime;
    }

    /**
     * Strict comparison: with a lower limit of 3, this is true only from a stay time of 4.
     */
    protected boolean passLowLimit(){
        return this.stayTime > this.timeLowLimit;
    }

}
