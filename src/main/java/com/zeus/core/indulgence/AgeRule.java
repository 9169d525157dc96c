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

    public int getMaxAge() {
        return endAge;
    }

    public void setMaxAge(int endAge) {
        this.endAge = endAge;
    }

    public int getMonthLimit() {
        return everyMonth;
    }

    public void setMonthLimit(int everyMonth) {
        this.everyMonth = everyMonth;
    }

    public int getPerTimeLimit() {
        return everyTime;
    }

    public void setPerTimeLimit(int everyTime) {
        this.everyTime = everyTime;
    }

    public int getMinAge() {
        return startAge;
    }

    public void setMinAge(int startAge) {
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
