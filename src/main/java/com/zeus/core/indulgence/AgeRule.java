/*
 * Plain holder for one age band's limits: a start age, an end age and two integer amounts,
 * everyTime and everyMonth. Each value is set and read through its own setter and getter. toString
 * prints all four under the label IndulgenceAgeConfig, which is the form that appears in logs.
 */
package com.zeus.core.indulgence;

public class AgeRule {
    private int startAge;
    private int endAge;
    private int everyTime;
    private int everyMonth;

    public int getEndAge() {
        return endAge;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public int getEveryMonth() {
        return everyMonth;
    }

    public void setEveryMonth(int everyMonth) {
        this.everyMonth = everyMonth;
    }

    public int getEveryTime() {
        return everyTime;
    }

    public void setEveryTime(int everyTime) {
        this.everyTime = everyTime;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    @Override
    public String toString() {
        return "IndulgenceAgeConfig{" +
                "startAge=" + startAge +
                ", endAge=" + endAge +
                ", everyTime=" + everyTime +
                ", everyMonth=" + everyMonth +
                '}';
    }
}
