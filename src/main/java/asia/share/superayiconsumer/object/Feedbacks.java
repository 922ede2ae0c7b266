/*
 * Serializable set of feedback scores in which each constructor caps every value it is given at
 * MAX_NUM_OF_STAR. The three constructors fill different subsets of fields, and any field a
 * constructor does not take stays 0. Only the upper bound is enforced, so negative input is stored
 * unchanged.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Feedbacks implements Serializable {
    /**
     * Upper cap for every score: an input of 150 is stored as 100, while 100 and below are stored
     * as given.
     */
    public final static int MAX_NUM_OF_STAR = 100;
    public int attitude; //态度
    public int workload; //工作量
    public int overtime; //加班
    public int baddebt; //坏账
    public int theft; //盗窃
    public int absent; //缺席
    public int cleaningAbility; //清洁能力
    public int efficiency; //效率
    public int cookingAbility; //烹饪能力

    /**
     * Sets only attitude, workload, overtime and baddebt; the six other scores stay 0.
     */
    public Feedbacks(int attitude, int workload, int overtime, int baddebt){
        this.attitude = attitude>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:attitude;
        this.workload = workload>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:workload;
        this.overtime = overtime>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:overtime;
        this.baddebt = baddebt>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:baddebt;
    }

    /**
     * Parameter order starts with theft, then attitude, unlike the nine-argument constructor,
     * which starts with attitude. Workload, overtime and baddebt stay 0.
     */
    public Feedbacks(int theft, int attitude, int absent, int cleaningA, int efficiency, int cookingA){
        this.theft = theft>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:theft;
        this.attitude = attitude>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:attitude;
        this.absent = absent>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:absent;
        this.cleaningAbility = cleaningA>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:cleaningA;
        this.efficiency = efficiency>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:efficiency;
        this.cookingAbility = cookingA>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:cookingA;
    }

    /**
     * Sets all nine scores, each capped the same way.
     */
    public Feedbacks(int attitude, int workload, int overtime, int baddebt, int theft, int absent, int cleaningA, int efficiency, int cookingA){
        this.attitude = attitude>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:attitude;
        this.workload = workload>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:workload;
        this.overtime = overtime>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:overtime;
        this.baddebt = baddebt>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:baddebt;
        this.theft = theft>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:theft;
        this.absent = absent>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:absent;
        this.cleaningAbility = cleaningA>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:cleaningA;
        this.efficiency = efficiency>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:efficiency;
        this.cookingAbility = cookingA>MAX_NUM_OF_STAR ? MAX_NUM_OF_STAR:cookingA;
    }
}
