/*
 * Holds one node of a search tree: an expression, the board after it either as a grid or as text,
 * its own ID, its parent's ID and a marked flag. Hard.getMoreBeat builds its capture tree from
 * these nodes, using each ID as the node's list index and following parent IDs back to a root,
 * whose parent ID is -1.
 */
package circle.game.ai.single;

import java.util.ArrayList;
import java.util.List;

public class ListModel {
    /**
     * The default grid is 9 by 5 of zeros until a constructor or setStatus replaces it.
     */
    private int ROW = 9, COLUMN = 5;
    public int[][] status = new int[ROW][COLUMN];
    public String data = "";
    List items = new ArrayList();
    private String expression;
    /**
     * Stays 0 when a constructor takes no ID.
     */
    private int ID;
    /**
     * Every constructor without a parentID argument sets -1, the root marker that Hard's parent
     * walk stops at.
     */
    private int parentID;
    private boolean marked;

    public ListModel(String expression) {
        this.expression = expression;
        this.parentID = -1;
        marked = false;
    }

    public ListModel(String expression, int[][] status) {
        this.expression = expression;
        this.parentID = -1;
        marked = false;
        this.status = status;
    }

    /**
     * This and the other grid-taking constructors store the given array itself, so later writes to
     * that array show in this node; Hard replaces its grid right after each such call.
     */
    public ListModel(String expression, int[][] status, int ID) {
        this.expression = expression;
        this.ID = ID;
        this.parentID = -1;
        marked = false;
        this.status = status;
    }

    public ListModel(String expression, String data, int ID) {
        this.expression = expression;
        this.ID = ID;
        this.parentID = -1;
        marked = false;
        this.data = data;
    }

    public ListModel(String expression, int[][] status, int ID, int parentID) {
        this.expression = expression;
        this.ID = ID;
        this.parentID = parentID;
        marked = false;
        this.status = status;
    }

    public ListModel(String expression, String data, int ID, int parentID) {
        this.expression = expression;
        this.ID = ID;
        this.parentID = parentID;
        marked = false;
        this.data = data;
    }

    public ListModel(String expression, int parentID, boolean marked) {
        this.expression = expression;
        this.parentID = parentID;
        this.marked = marked;
    }

    public ListModel(String expression, int parentID) {
        this.expression = expression;
        this.parentID = parentID;
        this.marked = false;
    }

    public String getData() {

        return data;
    }

    public String getExpression() {
        return expression;
    }

    public int getID() {
        return ID;
    }

    public int getParentID() {
        return parentID;
    }

    /**
     * Returns the stored array, not a copy; Hard converts it through text before changing
     * anything.
     */
    public int[][] getStatus() {
        return status;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setStatus(int[][] status) {
        this.status = status;
    }
}
