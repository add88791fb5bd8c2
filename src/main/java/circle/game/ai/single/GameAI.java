/*
 * Keeps the single-player bead board as a 9x5 grid of cell states and answers rule questions about
 * it: who holds a cell, whether a step or jump is allowed, and how many beads each side has left.
 * Steps are digit strings such as "0023" (from x,y then to x,y), found in Data.validMovingPath.
 * Jumps have the form "fxfytxty-bxby", found in Data.validBeatPosition, where digits 5 and 6 are
 * the jumped cell. The board is saved by getPositionStatus and read back by
 * restorePositionStatusFromPreference, which needs the context to be a GameSingle.
 */
package circle.game.ai.single;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.ai.LearningData;
import circle.game.ai.Utilities;
import circle.game.bead16.GameSingle;
import circle.game.utils.Prefs;

import java.util.Arrays;
import java.util.List;

public class GameAI {
	/**
	 * Marks grid cells outside the playing shape, so they are never treated as empty, human or
	 * android.
	 */
	private static final int DISABLE = 4;
	private static final int OPP_PLAYER = 1;
	private static final int MY_PLAYER = 2;
	private static final int NOT_PLAYER = 3;
	static public int electedPlayer;
	/**
	 * Screen coordinates of each cell; getTouchedArrayLocation compares a touch point against
	 * them.
	 */
	public int positionX[][] = new int[9][5];
	public int positionY[][] = new int[9][5];
	public int positionStatus[][] = new int[9][5];	
	Context context;
	
	public GameAI(Context context){
		this.context =context; 
	}
	
	
	public boolean isPlayerNotExist(int x,int y){
		return positionStatus[x][y]==NOT_PLAYER;
	}
	
	public boolean isHumanPlayer(int x,int y){
		return (positionStatus[x][y]==MY_PLAYER);
	}
	 
	public boolean isAndroidPlayer(int x,int y){
		return (positionStatus[x][y]==OPP_PLAYER);
	}
	public boolean isMovePossible(int fx,int fy,int tx,int ty){
		// Checks only the fixed path table; unlike isMovable, it ignores whether the target is
		// occupied.
		return Arrays.asList(Data.validMovingPath).contains(""+fx+fy+tx+ty);
	}
	
	public int whichPlayer(int x,int y){
		return positionStatus[x][y];
	}
	
	/**
	 * Index 0 counts human (MY_PLAYER) beads and index 1 counts android (OPP_PLAYER) beads;
	 * DISABLE and empty cells are not counted.
	 */
	public int[] getRemainBeadStatus(){
		int status[] = new int [2];
		for(int i =0;i<9;i++){
			for(int j=0;j<5;j++){
				if(positionStatus[i][j]==OPP_PLAYER)
					status[1]++;
				else if(positionStatus[i][j]==MY_PLAYER)
					status[0]++;
			}
		}
		return status;
	}
	
	public void setPlayer(int player,int x,int y){
		positionStatus[x][y]=player;
	}
	
	/**
	 * No legality check: the source becomes empty and the target is overwritten with whatever the
	 * source held.
	 */
	public void movePlayer(int fx,int fy,int tx,int ty){
		int player =positionStatus[fx][fy];
		positionStatus[fx][fy]=NOT_PLAYER;
		positionStatus[tx][ty]=player;
	}
	
	public void movePlayer(String digit){
		int playerPosition[] = stringToArrayInt(digit);
		movePlayer(playerPosition[0],playerPosition[1],playerPosition[2],playerPosition[3]);
	}
	
	public boolean isMovable(int fx,int fy,int tx,int ty){
		boolean possible = Arrays.asList(Data.validMovingPath).contains(""+fx+fy+tx+ty);
		boolean notExist =isPlayerNotExist(tx, ty);
		return possible && notExist;
	}
	
	//can operate this method without human touch
	public boolean isContainBlankAroundMe(int fx ,int fy){
		// Returns true at the first empty neighbour reachable by a step. Otherwise the result is
		// true only if a jump over an android neighbour lands on an empty cell; human neighbours
		// never count.
		boolean blankFound = false;
		String source = ""+fx+fy;
		for(int i =0;i<Data.validMovingPath.length;i++){
			if((Data.validMovingPath[i]).substring(0,2).equals(source)){
				String destination =Data.validMovingPath[i];
				//suppose the path is "0023"
				int tx =Integer.parseInt(""+destination.charAt(2));
				int ty =Integer.parseInt(""+destination.charAt(3));
				 
				if(isPlayerNotExist(tx, ty))
					return true;
				else{
					if(isAndroidPlayer(tx, ty)){
					for(int j=0;j<Data.validBeatPosition.length;j++){
						int path [] =stringToArrayInt(Data.validBeatPosition[j]);
						
						// A match means a beat path from here jumps over this android neighbour.
						// It counts only when the landing cell is empty.
						if(fx ==path[0]  && fy==path[1] && tx == path[5] && ty == path[6]){
							if(isPlayerNotExist(path[2], path[3])){
								blankFound=true;
							}
						}
					}
					}
				}
			}
		}
		return blankFound;
	}
	
	public int[] stringToArrayInt(String digit){
		// A "-" leaves its slot at 0, so every digit keeps its string index: "0023-12" becomes
		// [0,0,2,3,0,1,2], with the jumped cell at indexes 5 and 6.
		int conv[] = new int[digit.length()];
		for(int i =0;i<digit.length();i++){
			if(!(""+digit.charAt(i)).equals("-"))
				conv[i]=Integer.parseInt(""+digit.charAt(i));
		}
		return conv;
	}
	
	/**
	 * Rows 0-3 start as android, rows 5-8 as human and row 4 empty; eight cells are then
	 * overwritten with DISABLE.
	 */
	public void initStatusArray(){
		for(int i=0;i<9;i++){
			for(int j=0;j<5;j++){
				if(i<4)
					positionStatus[i][j]=OPP_PLAYER;
				else if(i>4)
					positionStatus[i][j]=MY_PLAYER;
				else
					positionStatus[i][j]=NOT_PLAYER;
			}
		}
		
				positionStatus[0][1]=DISABLE;
				positionStatus[0][3]=DISABLE;
				positionStatus[1][0]=DISABLE;
				positionStatus[1][4]=DISABLE;
				positionStatus[7][0]=DISABLE;
				positionStatus[7][4]=DISABLE;
				positionStatus[8][1]=DISABLE;
				positionStatus[8][3]=DISABLE;
	}
	
	public int [] getTouchedArrayLocation(int tx,int ty){
		// Starts larger than any expected pixel distance, so the first cell examined is always
		// accepted.
		int x = 32768;
		int y = 32768;
		int positionX=0;
		int positionY=0;
		for(int i=0;i<9;i++){
			for(int j=0;j<5;j++){
				int compareX =Math.abs(this.positionX[i][j]-tx);
				int compareY =Math.abs(this.positionY[i][j]-ty);
				// A cell wins only if it is no farther in both x and y, so a cell closer in x but
				// farther in y is skipped; with ">=", later ties replace earlier ones.
				if(x >= compareX && y>=compareY){
					positionX=i;
					positionY=j;
					x = compareX;
					y = compareY;
				}
			}
		}
		return new int[]{positionX,positionY};
	}
	
	public boolean isSameLocation(int tx1,int ty1,int tx2,int ty2){
		if(tx1==tx2&&ty1==ty2)
			return true;
		else 
			return false;
	}
	
	public void sleep(){
	}
	public void sleepNormal(){
		try {
			// Blocks the calling thread for one second; an interrupt simply ends the wait early.
			Thread.sleep(1000);
		}  catch (InterruptedException e) {
		}
	}
	
	public void sleepBeat(){
	}
	
	/**
	 * True if any jump starting here has a human bead at the source, an empty landing cell and an
	 * android bead jumped over.
	 */
	public boolean isNextBeatPossibleByMe(int fx,int fy){
		String source = ""+fx+fy;
		for(int i =0;i<Data.validBeatPosition.length;i++){
			if((Data.validBeatPosition[i]).substring(0,2).equals(source)){
				if(isBeatableByMe(Data.validBeatPosition[i]))
					return true;
			}
		}
		return false;
	}
	
	
	public void beatPath( List<String> ai){
		for (String string : ai) {
			beatPlayer(string);
		}
		sleepBeat();
	}
	
	/**
	 * Applies every entry from Data.getBeat whose text contains "fxfytxty" and returns the last
	 * one applied, or "" when none matched.
	 */
	public String beatPlayer(int fx,int fy,int tx,int ty){
		String path ="";
		String source = ""+fx+fy+tx+ty;
		String [] realData = Data.getBeat(fx, fy);
		for(String d:realData)
			if(d.contains(source))
			{
				beat(d);
				path=d;
			}
		return path;
	}
	
	public boolean isBeatable(int fx,int fy,int tx,int ty){
		boolean beatable =false;
		String source = ""+fx+fy+tx+ty;
		for(int i =0;i<Data.validBeatPosition.length;i++){
			// split("-")[0] is the four-digit from/to part and split("-")[1] is the two-digit
			// jumped cell.
			if((Data.validBeatPosition[i]).split("-")[0].equals(source)){
				String destination = Data.validBeatPosition[i].split("-")[1];
				int bx =Integer.parseInt(""+destination.charAt(0));
				int by =Integer.parseInt(""+destination.charAt(1));
				boolean bn =isPlayerNotExist(tx, ty);
				int beat_from = whichPlayer(fx, fy);
				int beat_to = whichPlayer(bx, by);
				// For example, a human (2) source, android (1) jumped cell and empty landing gives
				// true; the same side or an empty jumped cell gives false.
				if(bn && beat_from!=beat_to && beat_to!=NOT_PLAYER){
					beatable = true;
					break;
				}
			}
		}
		return beatable;
	}
	 
	public void beatPlayer(String couple){
		int path[] = stringToArrayInt(couple);
		movePlayer(path[0],path[1],path[2],path[3]);
		positionStatus[path[5]][path[6]]=NOT_PLAYER;
	}
	
	public String getPositionStatus(){
		// Cells are joined with "," and rows with "-", so after initStatusArray the first row
		// reads "1,4,1,4,1".
		StringBuilder positionStatus  = new StringBuilder();
		for(int i =0;i<9;i++){
			for(int j=0;j<5;j++){
				positionStatus.append(this.positionStatus[i][j]);
				positionStatus.append(",");
			}
			// Swaps each row's trailing comma for "-"; the final "-" is dropped on return.
			positionStatus = new StringBuilder(positionStatus.substring(0, positionStatus.length()-1) + "-");
		}
		return new StringBuilder(positionStatus.substring(0, positionStatus.length()-1)).toString();
	}
	public void restorePositionStatusFromPreference(){
		String status = ((GameSingle)this.context).getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
		// An unsaved game falls back to the starting layout.
		if(status.equals(Prefs.EMPTY))
			 initStatusArray();
		else{
			String rows[] = status.split("-");
			for(int i =0;i<rows.length;i++){
			String sub[] =  rows[i].split(",");
			// Parses the format written by getPositionStatus; more than 9 rows or 5 values per row
			// would overflow the arrays.
			for(int j =0;j<sub.length;j++){
				positionStatus[i][j]=Integer.parseInt(sub[j]);
			}
			}
		}
	}
	
	private void beat(String digit){
		int playerPosition[] = Utilities.stringToArrayInt(digit);
		movePlayer(playerPosition[0],playerPosition[1],playerPosition[2],playerPosition[3]);
		setPlayer(NOT_PLAYER,playerPosition[5],playerPosition[6]);
	}
	
	private boolean isBeatableByMe(String couple){
		int playerPosition[] = stringToArrayInt(couple);
		boolean select=isHumanPlayer( playerPosition[0],  playerPosition[1]);
		boolean beat_to =isPlayerNotExist(playerPosition[2], playerPosition[3]);
		boolean between = isAndroidPlayer(playerPosition[5], playerPosition[6]);
		return (select && beat_to && between);
	}
	
	private int checkBefore(boolean check,int status ){
		// When check is true, 1 and 2 swap so the sides trade places; other states pass through
		// unchanged.
		return check? status ==1?2:status==2?1:status:status;
	}
	
	public String getMLBoard(boolean opponent){
		String knowledge ="";
		for(int i =0;i<9;i++){
			for(int j=0;j<5;j++){
				// Each row contributes five digits, and rows are separated by commas.
				knowledge+=checkBefore(opponent,positionStatus[i][j]);
			}
			knowledge+=",";
		}
		knowledge = knowledge.substring(0, knowledge.length()-1);
		if(!opponent)
		knowledge = new StringBuilder(knowledge).reverse().toString();
		return LearningData.convertToMLBoard(knowledge);
	}
	
}
