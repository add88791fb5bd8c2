/*
 * Carries one boolean and twelve integer counters describing an analysed position, with a getter
 * and setter for each and no logic of its own. The fields have package access, so other classes in
 * circle.game.pojo can read or write them without the accessors. A new instance holds false and
 * zeros until something sets it. Nothing checks ranges or ties one field to another, so any
 * consistency between counters depends on the code that fills them in.
 */
package circle.game.pojo;

public class AnalyseValue {
    /**
     * The only boolean field, so its accessor follows the JavaBeans form isSafe rather than
     * getSafe.
     */
    boolean safe;
    int beaten;
    int defencingBefore;
    int defencingAfter;
    int trap;
    int selfTrap;
    int selfDefence;
    int inDanger;
    int canBeat;
    int canBeBeatedThen;
    /**
     * totalBeaten is stored, not derived: setting beaten or farBeaten leaves it unchanged.
     */
    int farBeaten;
    int totalBeaten;
    int opponentSafeMove;

    public int getBeaten() {
        return beaten;
    }

    public int getCanBeBeatedThen() {
        return canBeBeatedThen;
    }

    public int getCanBeat() {
        return canBeat;
    }

    public int getDefencingAfter() {
        return defencingAfter;
    }

    public int getDefencingBefore() {
        return defencingBefore;
    }

    public int getFarBeaten() {
        return farBeaten;
    }

    public int getInDanger() {
        return inDanger;
    }

    public int getOpponentSafeMove() {
        return opponentSafeMove;
    }

    public int getSelfDefence() {
        return selfDefence;
    }

    public int getSelfTrap() {
        return selfTrap;
    }

    public int getTotalBeaten() {
        return totalBeaten;
    }

    public int getTrap() {
        return trap;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setBeaten(int beaten) {
        this.beaten = beaten;
    }

    public void setCanBeBeatedThen(int canBeBeatedThen) {
        this.canBeBeatedThen = canBeBeatedThen;
    }

    public void setCanBeat(int canBeat) {
        this.canBeat = canBeat;
    }

    public void setDefencingAfter(int defencingAfter) {
        this.defencingAfter = defencingAfter;
    }

    public void setDefencingBefore(int defencingBefore) {
        this.defencingBefore = defencingBefore;
    }

    public void setFarBeaten(int farBeaten) {
        this.farBeaten = farBeaten;
    }

    public void setInDanger(int inDanger) {
        this.inDanger = inDanger;
    }

    public void setOpponentSafeMove(int opponentSafeMove) {
        this.opponentSafeMove = opponentSafeMove;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public void setSelfDefence(int selfDefence) {
        this.selfDefence = selfDefence;
    }

    public void setSelfTrap(int selfTrap) {
        this.selfTrap = selfTrap;
    }

    public void setTotalBeaten(int totalBeaten) {
        this.totalBeaten = totalBeaten;
    }

    public void setTrap(int trap) {
        this.trap = trap;
    }
}
