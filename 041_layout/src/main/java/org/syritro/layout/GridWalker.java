package org.syritro.layout;

/*
* GridWalker is an iterator which returns the coordinates of integer points on a grid going
* around the edge of some region. 
*/
public class GridWalker {
	
	// The four directions in which it can travel along the edge
	private static final byte UP = 0;
	private static final byte LEFT = 1;
	private static final byte DOWN = 2;
	private static final byte RIGHT = 3;
	
	// The conventions for stating orientations
	public static final byte CLOCKWISE = 4;
	/**
	 * These values are kept apart from the direction codes 0-3 so an orientation is never mistaken
	 * for a direction.
	 */
	public static final byte COUNTERCLOCKWISE= 5;
	
	// the centre row and column of each point distance from centre is measured
	private int centreRow;
	private int centreColumn;
	
	// a value indicating the direction of rotation
	private byte orientation;
	
	// the current offset from the centre and current direction of rotation along the edge
	private int currentDirection;
	private int currentRowDistance;
	private int currentColDistance;
	private int currentRow;
	private int currentColumn;
	
	// aspect ratio of the grid (bear in mind that this is backwards because 
	// the height of the grid is the x direction etc)
	private float aspectRatio;
	
	// flag indicating whether current position can be returned (because its just been occupied or its the first time the function is called
	private boolean returnCurrent;
	
	// constructor for core fields
	public GridWalker(int centreRow, int centreCol, int startDistance, byte orientation, float aspectRatio){
		this.centreRow = centreRow;
		centreColumn = centreCol;
		this.orientation = orientation;
		this.aspectRatio = aspectRatio;
		startAtNewDistance(startDistance);
	}
	
	// start walking at a different distance from the centre
	public void startAtNewDistance(int distance) {
		currentColDistance = distance;
		// The row reach scales the column reach by aspectRatio and never drops below 1. For
		// example, distance 4 with ratio 0.5 gives 2 rows.
		currentRowDistance = (int)Math.max((distance*aspectRatio), 1);
		
		// initially true so gives you the centre of the grid
		returnCurrent = true;
		
		// At distance 0 the first call returns the centre cell itself.
		if (distance == 0){
			// if the distance is zero then it must be at the centre
			currentRow = centreRow;
			currentColumn = centreColumn;
			
		}else if (distance == 1){
			// one step left of the centre:
			currentRow = centreRow;
			currentColumn = centreColumn-1;
			if (orientation == CLOCKWISE){
				currentDirection = UP;
			}else{
				currentDirection = DOWN;
			}
			
		}else{
			// if a new start distance is given it is assumed that the first grid cell has already been returned
		
			// otherwise its moving from the centre to the region around the cells:
			if (orientation == CLOCKWISE){
				// if going clockwise it needs to start from the upper left going up
				currentRow = centreRow;
				// Every ring starts on the centre row, at the left edge of the ring.
				currentColumn = centreColumn-currentColDistance;
				currentDirection = UP;
				
			}else{
				// if going counter-clockwise it needs to start from the lower left going down
				currentRow = centreRow;
				currentColumn = centreColumn-currentColDistance;
				currentDirection = DOWN;
				
			}
		}	
	}
	
	// function for getting the next grid square when going clockwise
	private void getNextGridClockwise(){
		// make sure the next grid cell is one around the perimeter
		boolean done = false;
		while(!done){
		
			// check which direction it is going and move in that direction and read the status
			if (currentDirection == UP){
				currentRow = currentRow-1;
				// Each direction runs until it reaches the ring's edge and then turns. Clockwise
				// goes UP, RIGHT, DOWN, LEFT.
				if ((centreRow-currentRow) == currentRowDistance) 
					currentDirection = RIGHT;
			}else if (currentDirection == RIGHT){
				currentColumn = currentColumn+1;
				if (((currentColumn-centreColumn) == currentColDistance)) 
					currentDirection = DOWN;
			}else if (currentDirection == DOWN){
				currentRow = currentRow+1;
				if (((currentRow-centreRow) == currentRowDistance)) 
					currentDirection = LEFT;
			}else{
				currentColumn = currentColumn-1;
				if (((centreColumn-currentColumn) == currentColDistance)) 
					currentDirection = UP;
			}
		
			// check to see if it needs to be extended out and stick it in the starting position if so
			if (currentRow==centreRow && currentColumn<centreColumn){
				// For example, with col distance 2 and ratio 1.5, rows keep growing until they
				// reach 3.
				if (currentRowDistance < currentColDistance*aspectRatio)	currentRowDistance++;
				else {
					currentColDistance++;
					currentColumn--; // this stops it from giving the same cell twice
				}
				done = true; 
			}else{
				done = true;
			}
		
		}
	}
	
	// function for getting the next grid square when going counter clockwise
	private void getNextGridCounterClockwise(){
		boolean done = false;
		while(!done){
		
			// check which direction it is going and move in that direction and read the status
		
			if (currentDirection == UP){
				currentRow = currentRow-1;
				if ((centreRow-currentRow) == currentRowDistance) 
					currentDirection = LEFT;
			}else if (currentDirection == LEFT){
				currentColumn = currentColumn-1;
				if ((centreColumn-currentColumn) == currentColDistance) 
					currentDirection = DOWN;
			}else if (currentDirection == DOWN){
				currentRow = currentRow+1;
				if (((currentRow-centreRow) == currentRowDistance)) 
					currentDirection = RIGHT;
			}else if(currentDirection == RIGHT){
				currentColumn = currentColumn+1;
				if (((currentColumn-centreColumn) == currentColDistance)) 
					currentDirection = UP;
			}
		
			// check to see if it needs to be extended out and stick it in the starting position if so
			if (currentRow==centreRow && currentColumn<centreColumn){
				if (currentRowDistance < currentColDistance*aspectRatio)	currentRowDistance++;
				else {
					currentColDistance++;
					currentColumn--; // this stops it from giving the same cell twice
				}
				done = true;
			}else{
				done = true;
			}
		}
	}
	
	/**
	 * Returns a new {row, column} array. The first call after construction or a restart returns
	 * the start cell without moving.
	 */
	public int[] getNextGrid(){
		// if it's the first time he's supposed to return the current one or if it was occupied
		if (returnCurrent){
			returnCurrent = false;
		}else{
			// at the centre it steps out to distance one
			if (currentRow==centreRow && currentColumn==centreColumn){
				if (orientation == CLOCKWISE){
					currentDirection = UP;
				}else{
					currentDirection = DOWN;
				}
				currentColDistance = 1;
				currentRowDistance = 1;
				currentColumn--;
			}else{
				// this method now checks depending on which way its rotating
				if (orientation == CLOCKWISE){
					getNextGridClockwise();
				}else{
					// An orientation other than the two constants never moves, so the same cell
					// repeats.
					if (orientation == COUNTERCLOCKWISE){
						getNextGridCounterClockwise();
					}
				}
			}
		}	
		int[] nextCoord = new int[2];
		nextCoord[0] = currentRow;
		nextCoord[1] = currentColumn;
		return nextCoord;
	}
	
	// getter:
	public int getDistanceFromCentre(){
		// Reports the row reach, not the column reach.
		return currentRowDistance;
	}
	// method for changing orientation and then make it start again at the same distance
	public void changeOrientation(){
		if (orientation== CLOCKWISE){
			orientation = COUNTERCLOCKWISE;
		}else{
			orientation = CLOCKWISE;
		}
		// The column reach is passed on, and startAtNewDistance uses it as the column distance.
		startAtNewDistance(currentColDistance);
	}
	
}
