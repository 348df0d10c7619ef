/*
 * Holds a single stage value that starts at stage 1; setStage stores any int without checking it
 * against the three constants.
 */
package br.com.zenviro.pitstop;

public class StatusStage {

    public static final int stage_A_starting_1 = 1;
    public static final int stage_B_running_2 = 2;
    public static final int stage_C_stoping_3 = 3;

    private int stage = stage_A_starting_1;

    public void setStage(int stage) {
        this.stage = stage;
    }
    public int getStage() { return stage; }
}
