package com.fensatec.game.player;

import com.zenneTia.math.Vec3D;
import com.zenneTia.utils.data_arrays.ArrayListMem;
import com.fensatec.scene.octree.OctreeChildSnake;
import com.fensatec.scene.world.GameWorld;
import com.fensatec.scene.world.WorldArea;

import javax.microedition.khronos.opengles.GL10;

public final class SnakeObject {
	
	//Constants
	public static final int     SNAKE_STATUS_NONE            = 0;
	public static final int     SNAKE_STATUS_INSERTING_CORPUS= 1;
	
	// Snake Size.
	public static final int MAX_SNAKE_LENGHT = 120; // Maximum snake lenght is 120. 
	public static final int MIN_SNAKE_SIZE   = 2;   // At least two elements must be in snake.
	
	public static final OctreeChildSnake SnakeBodyPartObj = new OctreeChildSnake(){}; // This Object is only needed for Octree (SnakeBodyParts are finded by this object type).
	
	// Snake parts.
	ArrayListMem<SnakeBodyPart> bodyParts;
	SnakeBodyPart mSnakeHead;
	
	// Body Parts Queue. (Used to grow or reduce body parts count).
	public int bodyPartsAddQueue;
	public int bodyPartsRemoveQueue;
	
	// Body Parts stack. (Removed elements are moved to stack, not deleted).
	ArrayListMem<SnakeBodyPart> bodyPartsStack;
					
	// SnakeBodyParts
	public SnakeBodySlot[] bodySlots; // Slots in worldspace with informations about rotations.
	public int bodySlotsCount;
	
	public int mNextRotation = 0;
	
	// Neighbour positions of the head's next slot (left, right, up, down).
	private Vec3D vtmpL = new Vec3D();
	private Vec3D vtmpR = new Vec3D();
	private Vec3D vtmpU = new Vec3D();
	private Vec3D vtmpD = new Vec3D();
	
	public int mSnakeStatus = SNAKE_STATUS_NONE;
	public int mSnakeSpeedMS;
	
	// Parent
	private SnakePlayer mParentPlayer;
	// Moving Manager.
	public SnakeMoveManager mMovingManager;
	
	// Bspline path.
	public SnakeBSplinePath mSnakePointPath;
	
	public SnakeObject(SnakePlayer parentPlayer){
		bodyParts = new ArrayListMem<SnakeBodyPart>(MAX_SNAKE_LENGHT);
		bodyPartsStack  = new ArrayListMem<SnakeBodyPart>(MAX_SNAKE_LENGHT);
		
		// Moving Manager.
		mParentPlayer = parentPlayer;
		mMovingManager = new SnakeMoveManager();
		
		// Bspline path.
		mSnakePointPath = new SnakeBSplinePath(this);
		
		// Allocate Body Slots.
		bodySlots = new SnakeBodySlot[200]; 	
	}
	
	public void reload(){
		mSnakePointPath.allocateSplineU();
		mSnakePointPath.firstSetupBSpline();
	}
	
	public void free(){
		bodySlots  = null;
			
		mParentPlayer = null;
		
		clear();
		
		// Moving Manager.
		if(mMovingManager!=null) mMovingManager = null;
		
		// Bspline path.
		if(mSnakePointPath!=null){
			mSnakePointPath.free();
			mSnakePointPath = null;
		}
	}
	
	// Draws whole snake to opengl context.
	public void draw(GL10 gl){	
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE); 
		
		switch(mParentPlayer.mCameraMode){
			// With fewer than three body parts, nothing is drawn in this mode.
			case 0:
				// The last two body parts are skipped in this camera mode.
				for(int i=bodyParts.size()-2; --i>=0;){
								bodyParts.getFast(i).draw(gl);
				}
				break;
			case 1:
				for(int i=bodyParts.size(); --i>=0;){
								bodyParts.getFast(i).draw(gl);
				}
				break;
			default:
				break;	
		}
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
	
	public void setNextRotatation(int nextRotation){
		this.mNextRotation = nextRotation;
	}
	
	/**
	 * True only when all four neighbours of the head's next slot are blocked by terrain or by the
	 * snake's own body. False when there is no head or world area.
	 */
	public boolean snakeBlockedInAllDirections(){
		if(mSnakeHead==null || GameWorld.mWorldArea == null) return false;
		
		mSnakeHead.mNextSlot.getSlotPosFromThis(1, vtmpL);
		mSnakeHead.mNextSlot.getSlotPosFromThis(2, vtmpR);	
		mSnakeHead.mNextSlot.getSlotPosFromThis(3, vtmpU);	
		mSnakeHead.mNextSlot.getSlotPosFromThis(4, vtmpD);
		
		WorldArea worldArea = GameWorld.mWorldArea;
		boolean left  = worldArea.isFieldColidable(vtmpL.x, vtmpL.y, vtmpL.z) || isBodyInPos(vtmpL.x, vtmpL.y, vtmpL.z);
		boolean right = worldArea.isFieldColidable(vtmpR.x, vtmpR.y, vtmpR.z) || isBodyInPos(vtmpR.x, vtmpR.y, vtmpR.z);
		boolean up    = worldArea.isFieldColidable(vtmpU.x, vtmpU.y, vtmpU.z) || isBodyInPos(vtmpU.x, vtmpU.y, vtmpU.z);
		boolean down  = worldArea.isFieldColidable(vtmpD.x, vtmpD.y, vtmpD.z) || isBodyInPos(vtmpD.x, vtmpD.y, vtmpD.z);
			
		if(left && right && up && down) 
			return true;
		else
			return false;		
	}
	
	// Setups rotation for last slot.
	private void rotateLastSlot(){
		// A rotation is applied only once the current move is at least halfway. Until then
		// mNextRotation stays pending.
		if(mSnakeHead==null || mNextRotation==0 || mMovingManager.getMoveParamT()<0.5f) return;
		
		// Rotate last slot.	
		SnakeBodySlot slot = bodySlots[bodySlotsCount-1];
		mSnakeHead.mNextSlot.setNewBodySlotFromCurrent(slot, mNextRotation);
		
		// Check collision with terrain.
		if(isLastSlotCollidable()){
			// cancel rotatation.
			mSnakeHead.mNextSlot.setNewBodySlotFromCurrent(slot, 0);
		}else{	
			mSnakePointPath.updatePointsForLastThreeSlots();
		}
		// The rotation request is used up whether it was applied or cancelled by terrain.
		mNextRotation = 0;
	} 
	
	// Adds next bodyslot (automatically calls constructor if needed).
	public SnakeBodySlot bodySlotsAdd(){
		
		// Slot objects past bodySlotsCount are kept in the array and reused. Only empty entries
		// get a new object.
		if(bodySlots[bodySlotsCount]==null){
			bodySlots[bodySlotsCount] = new SnakeBodySlot(this);
		}	
		SnakeBodySlot slot = bodySlots[bodySlotsCount];
		slot.mParentListID = bodySlotsCount;
		slot.pos_x  = 0;
		slot.pos_y  = 0;
		slot.pos_z  = 0;
		slot.currDist   = 0;
		slot.distToNext = 0;	
		slot.startPoint = 0;	
		
		bodySlotsCount++; 
		return bodySlots[bodySlotsCount-1]; 
	}
	
	// Removes bodyslot with given id.
	public void bodySlotsRemove(int slotID){
		// If removed slot is last just make bodySlots[i] = null;
		if(slotID==bodySlotsCount-1){
			// Remove element.
			bodySlots[slotID] = null;
			// When the removed slot is the last one, its entry is nulled instead of kept for
			// reuse.
			bodySlotsCount--;
		}else{
			// Move removed slot to the end, shifting the others down.
			bodySlotsCount--;
			// The removed slot moves to the end and the order of the others is kept. For example,
			// [a,b,c,d] with slot 1 removed becomes [a,c,d,b] with a count of 3. mParentListID is
			// kept equal to the array index.
			for(int i=slotID; i<bodySlotsCount; i++){	
				SnakeBodySlot tmpSlot = bodySlots[i];
				
				bodySlots[i] = bodySlots[i+1]; bodySlots[i].mParentListID = i;
				bodySlots[i+1] = tmpSlot;
			}
		}
	}
	
	// Adds last slot if needed.
	private void addLastSlotIfNeeded(){
		int newSlotNum = mSnakeHead.mNextSlot.mParentListID + 1;
		
		// A new slot is needed only when the head's next slot is the last one in use.
		if(newSlotNum>bodySlotsCount-1){
		     // Need add next slot.
			 SnakeBodySlot newSlot = bodySlotsAdd();
			 mSnakeHead.mNextSlot.setNewBodySlotFromCurrent(newSlot, mNextRotation);	
			 mSnakePointPath.updatePointsForLastThreeSlots();	
		}
	}
	
	// Returns lenght of snake (without head and tail).
	public final int getSnakeLen(){
		// The tail and head are not counted. For example, 5 parts give a length of 3, and 0 or 1
		// parts give 0.
		int snakeSize= bodyParts.size()-2;
		if(snakeSize<0) snakeSize = 0;
		return snakeSize;
	}
	
	// Queues corpuses to be added.
	public void makeSnakeLongerBy(int corpusCnt){
	  if(corpusCnt>=0){
		 // This length already counts the pending queues, so repeated calls before the snake moves
		 // cannot push past MAX_SNAKE_LENGHT. A negative corpusCnt is ignored.
		 int snakeLen = getSnakeLen() - bodyPartsRemoveQueue + bodyPartsAddQueue;
		 
		 
		 if(snakeLen<MAX_SNAKE_LENGHT){
				
				// First, remove elements in remove queue.
				while(bodyPartsRemoveQueue>0 && corpusCnt>0 && snakeLen<MAX_SNAKE_LENGHT){
					bodyPartsRemoveQueue--;
					snakeLen++;	
					corpusCnt--;
				}
				
				// Next we have to check snakeLen after adding corpus. If it may
			    // exceed max snake lenght - add only up to it.
				if( snakeLen + corpusCnt > 100){
					while(corpusCnt>0 && snakeLen < MAX_SNAKE_LENGHT){
						bodyPartsAddQueue++;
						snakeLen++;	
						corpusCnt--;
					}
				}else{
					bodyPartsAddQueue+=corpusCnt;
				}
		  }
	   }
	}
	
	public void makeSnakeShorterBy(int corpusCnt){
		if(corpusCnt>0){
		  // First, remove last elements if needed.
		  while(bodyPartsAddQueue>0 && corpusCnt>0){
			// Pending additions are cancelled first. For example, an add queue of 2 and a request
			// of 5 leave the add queue at 0 and the remove queue at 3. A count of zero or less is
			// ignored.
			bodyPartsAddQueue--;
			corpusCnt--;
		  }	
		  
		  // Now add remove 
		  bodyPartsRemoveQueue+=corpusCnt;
		} 	  
	}
	
	public void continueMoving(){
		int startUpdateIndex = 0;
		// Move to next slots.
		if(mMovingManager.mMovingFinished){
		    // The inserting status lasts for a single finished move and is cleared at the start of
		    // the next one.
		    if(mSnakeStatus == SNAKE_STATUS_INSERTING_CORPUS){
		    	mSnakeStatus = SNAKE_STATUS_NONE;
		    }
		    
			// Remove body part corpuses from queue.	
			if(bodyPartsRemoveQueue>0) removeBodyPartCorpuses();
			// Removals run before insertion, and at most one queued corpus is inserted per
			// finished move.
			if(bodyPartsAddQueue>0){
				InsertBodyPartCorpus();
				bodyPartsAddQueue--;
				
				// We are in beggining of corpuse inserting.
				mSnakeStatus = SNAKE_STATUS_INSERTING_CORPUS;
			}
			
			// If snake is created by inserting corpuse.
			// We have to skip hardcoded body parts.
			if(mSnakeStatus == SNAKE_STATUS_INSERTING_CORPUS){
				// While a corpus is being inserted, the tail and the new part at index 1 stay on
				// their slots. Only the parts from index 2 on advance, which is what makes the
				// snake one part longer.
				startUpdateIndex = 2;
			}
			for(int i=bodyParts.size(); --i >= startUpdateIndex;){
				   bodyParts.getFast(i).assignToNextSlots();
			}
			mMovingManager.continueMoving();
		}
	}
	
	public boolean isBodyInPos(float slot_x, float slot_y, float slot_z){
	   boolean collision = false;
	   // Positions are cut to ints so that comparisons work per grid cell. Both slots of each part
	   // are checked, since a part moving between two slots covers both.
	   int x = (int)slot_x;
	   int y = (int)slot_y;
	   int z = (int)slot_z;
	   
	   for(int i=bodyParts.size(); --i>=0;){
		   SnakeBodyPart bpart = bodyParts.getFast(i);
		   {// CurrentSlot
		    SnakeBodySlot slot = bpart.mCurrentSlot;
		    int sx = (int)slot.pos_x;
		    int sy = (int)slot.pos_y;
		    int sz = (int)slot.pos_z;
		   
		    if(sx==x && sy==y && sz==z) collision = true;
		   }
		   
		   {// NextSlot
		    SnakeBodySlot slot = bpart.mNextSlot;
		    int sx = (int)slot.pos_x;
		    int sy = (int)slot.pos_y;
		    int sz = (int)slot.pos_z;
		   
		    if(sx==x && sy==y && sz==z) collision = true;
		   }
	   }
	   return collision;
	}
	
	
	// True if ass in last slot.
	public boolean isAssInLastSlot(){
		
		SnakeBodySlot finSlot = bodySlots[bodySlotsCount-1];
		
		int x = (int)finSlot.pos_x;
		int y = (int)finSlot.pos_y;
		int z = (int)finSlot.pos_z;
		
		boolean assCollision = false;
		
		// The last two parts are skipped, as in camera mode 0. With fewer than three parts the
		// result is false.
		for(int i=bodyParts.size()-2; --i>=0;){
			SnakeBodyPart bpart = bodyParts.getFast(i);
			{// CurrentSlot
			    SnakeBodySlot slot = bpart.mCurrentSlot;
			    int sx = (int)slot.pos_x;
			    int sy = (int)slot.pos_y;
			    int sz = (int)slot.pos_z;
			   
			    if(sx==x && sy==y && sz==z) assCollision = true;
			}
			   
			{// NextSlot
			    SnakeBodySlot slot = bpart.mNextSlot;
			    int sx = (int)slot.pos_x;
			    int sy = (int)slot.pos_y;
			    int sz = (int)slot.pos_z;
			   
			    if(sx==x && sy==y && sz==z) assCollision = true;
			}
		}
	    return assCollision;
   }
	
	public boolean isLastSlotCollidable(){
		SnakeBodySlot finSlot = bodySlots[bodySlotsCount-1];
		return GameWorld.mWorldArea.isFieldColidable(finSlot.pos_x, finSlot.pos_y, finSlot.pos_z);
	}
	
	public OctreeChildSnake getObjInHeadLastSlot(){
		
		if(mSnakeHead==null) return null;
		    // Get Obj in head pos.
			SnakeBodySlot finSlot = mSnakeHead.mNextSlot;
			OctreeChildSnake objInHeadPos = GameWorld.mWorldArea.getFieldObject(finSlot.pos_x, finSlot.pos_y, finSlot.pos_z);
			if(objInHeadPos!=null) return objInHeadPos; 	
		    // Query the same pos once more.
			OctreeChildSnake lastSlotObj = GameWorld.mWorldArea.getFieldObject(finSlot.pos_x, finSlot.pos_y, finSlot.pos_z);
		    if(lastSlotObj!=null) return lastSlotObj;
		    
		return null;
	}
	
	public boolean isMovingFinished(){
		return mMovingManager.mMovingFinished;
	}
	
	public void update(long dt){
		// updating head pos & dt
		addLastSlotIfNeeded();
		// This runs after addLastSlotIfNeeded, so the last slot is the one right after the head's
		// next slot, and its rotation can be rebuilt from it.
		rotateLastSlot();
		
		mMovingManager.update(dt);
		
		float tParam = mMovingManager.getMoveParamT();
		
		int startUpdateIndex = 0;
		 
		// If sanke is created by inserting corpuse.
		// We have to skip hardcoded body parts.
		if(mSnakeStatus == SNAKE_STATUS_INSERTING_CORPUS){
			   startUpdateIndex = 2;
		}
		
		// Update bodyParts
		for(int i=bodyParts.size(); --i>=startUpdateIndex;){
			   bodyParts.getFast(i).update(dt, tParam);
		}		
		// Remove unnused slots.
		mSnakePointPath.tryToRemoveUnusedSlots();   
	}
	
	public SnakeBodyPart getSnakeHead(){
		
		if(bodyParts.isEmpty()) return null;
		
		SnakeBodyPart bodyPart;
		SnakeBodyPart head = null;
		int bpc = bodyParts.size();
		int i = bpc;
		
		while(--i >= 0){
            bodyPart = bodyParts.getFast(i);
            // Type 2 is the head, as in putSnake. The search starts at the end, where the head is
            // added, and the result is cached in mSnakeHead.
            if(bodyPart.mBodyPartType == 2) {
                mSnakeHead = bodyPart;
                head = bodyPart;
                break;
            }
        }
		return head;
	}
	
	public void putSnake(int snakeBodyLen, Vec3D worldPos, int moveDirXZ, int moveDirY, int snakeSpeedMs){
		mMovingManager.setMovingTimeMs(snakeSpeedMs);
		mSnakeSpeedMS = snakeSpeedMs;

		// Clean last snake.
		clearBodyParts();
		clearBodySlots();
		
		// Add slot.
		addBodySlot(worldPos, moveDirXZ, moveDirY);
		
		// New Snake.
		addBodyPart(0);  // TAIL
		
		// Add corpuses (these are inserted directly after tail).
	    makeSnakeLongerBy(snakeBodyLen);
		// The head is added right after the tail. Queued corpuses are inserted later at index 1 by
		// continueMoving, so at first the snake is only tail and head.
		addBodyPart(2);	 // HEAD
		
		// mSnakePointPath setup.
		mSnakePointPath.firstSetupBSpline();
	}
	
	public void addBodyPart(int bodyPartType){
		SnakeBodyPart bodyPart = new SnakeBodyPart(this, bodyPartType);
		
		if(bodyParts.isEmpty()){
			// Snake is empty !!!
			SnakeBodySlot currentSlot = bodySlots[0];
			// An empty snake takes slot 0, so addBodySlot must have run first.
			bodyPart.setCurrentSlot(currentSlot);
			
			// Add new slot to current and setup transformation.
			SnakeBodySlot nextSlot = bodySlotsAdd();
			currentSlot.setNewBodySlotFromCurrent(nextSlot, 0);
			
			bodyPart.setNextSlot(nextSlot);
			
			// Set position :P
			bodyPart.mPos.x = bodyPart.mCurrentSlot.pos_x;
			bodyPart.mPos.y = bodyPart.mCurrentSlot.pos_y;
			bodyPart.mPos.z = bodyPart.mCurrentSlot.pos_z;
			
			bodyParts.add(bodyPart);
			
			// Setup head.
			if(bodyPartType == 2) mSnakeHead = bodyPart;
		}else{
			// New body part is added at the end.
			SnakeBodyPart lastBodyPart = bodyParts.getFast(bodyParts.size()-1);
			
			// Set Reference to currentslot.
			SnakeBodySlot currentSlot = lastBodyPart.mNextSlot;
			// Each new part starts on the previous last part's next slot, so the parts form a
			// chain along the slots.
			bodyPart.setCurrentSlot(currentSlot);
						
			// Set reference to next slot.
			SnakeBodySlot nextSlot = currentSlot.getNextBodySlot();
			if(nextSlot==null){
				// Add new slot to current and setup transformation.
				nextSlot = bodySlotsAdd();
				currentSlot.setNewBodySlotFromCurrent(nextSlot, 0);
			}
			bodyPart.setNextSlot(nextSlot);
			
			bodyPart.setCurrentSlot(currentSlot);
			
			// Set position :P
			bodyPart.mPos.x = bodyPart.mCurrentSlot.pos_x;
			bodyPart.mPos.y = bodyPart.mCurrentSlot.pos_y;
			bodyPart.mPos.z = bodyPart.mCurrentSlot.pos_z;
			
			bodyParts.add(bodyPart);
			
			// Setup head.
			if(bodyPartType == 2) mSnakeHead = bodyPart;
		}
	}
	
	public void InsertBodyPartCorpus(){
		// Extract BASE body part to clone it.
		// It will be easier to insert corpuse and keep the same move 
		// queue..
		SnakeBodyPart bodyPart = null;
		// With only tail and head, index 1 is the head, so a new corpus is built on the head's
		// slots instead of cloning.
		if(bodyParts.size() > 2){
			bodyPart = bodyParts.getFast(1).getClone(); // Clone...		
		}else{
			bodyPart = new SnakeBodyPart(this, 1);	
			
			// Setup bodyPart
			SnakeBodyPart bodyPartBase = bodyParts.getFast(1);
			bodyPart.setCurrentSlot(bodyPartBase.mCurrentSlot);
			bodyPart.setNextSlot(bodyPartBase.mNextSlot);
			
			// Set position :P
			bodyPart.mPos.x = bodyPartBase.mCurrentSlot.pos_x;
			bodyPart.mPos.y = bodyPartBase.mCurrentSlot.pos_y;
			bodyPart.mPos.z = bodyPartBase.mCurrentSlot.pos_z;
			
			// Copy data assigne actions...
			bodyPart.copyDataInfoFrom(bodyParts.getFast(1));
		}
		// Corpuses are always inserted directly after the tail.
		if(bodyPart!=null) bodyParts.add(1, bodyPart);
	}
	
	// Removes corpuses as long it is needed.
	public final void removeBodyPartCorpuses(){
			// Pending additions and removals cancel each other out first.
		 while(bodyPartsAddQueue > 0 && bodyPartsRemoveQueue > 0){
				bodyPartsRemoveQueue --;
				bodyPartsAddQueue --;
		 }
			
		 // Remove snake parts if r.q > 0 
		 if(bodyPartsRemoveQueue > 0){
			 int snakeLen = getSnakeLen();
			 if(snakeLen>0){// If we remove more then we have... get only what we have.
				if(bodyPartsRemoveQueue > snakeLen) bodyPartsRemoveQueue = snakeLen;
				
			 	// Parts are always taken from index 1, so indices 1 to bodyPartsRemoveQueue go.
			 	// The one at index bodyPartsRemoveQueue is removed last, and the tail takes over
			 	// its data.
			 	SnakeBodyPart lastRemoved = bodyParts.getFast(bodyPartsRemoveQueue);
				// Copy info about last removed corpus-body part to the tail.
				SnakeBodyPart tail = bodyParts.getFast(0);
					   tail.copyDataInfoFrom(lastRemoved);
						
				// Removed parts are moved to bodyPartsStack and not freed here. clearBodyParts
				// frees them later.
				while(snakeLen > 0 && bodyPartsRemoveQueue > 0){					
					bodyPartsStack.add(bodyParts.remove(1)); // First element must stay tail...
						
					bodyPartsRemoveQueue--;
					snakeLen--;
				}
				// Final setup of path.
				mSnakePointPath.firstSetupBSpline();
			 }	
			 // The queue always ends at zero, so removals beyond the current length, or any
			 // removal when only tail and head are left, are dropped.
			 bodyPartsRemoveQueue = 0;
		 }
	}
	
	public SnakeBodyPart getBodyPart(int bodyPartID){
		// An index out of range falls back to the tail at index 0.
		if(bodyPartID < 0 || bodyPartID >= bodyParts.size()){ bodyPartID = 0;}
		return bodyParts.getFast(bodyPartID);
	}
	
	public void removeBodyPart(int bodyPartID){
		if(bodyPartID < 0 || bodyPartID >= bodyParts.size()) return;
		SnakeBodyPart bodyPart = bodyParts.getFast(bodyPartID);
		bodyPart.free();
			
		bodyParts.remove(bodyPartID);
	}
	
	public void removeFirstBodyPart(){
		if(bodyParts.isEmpty()) return;
		SnakeBodyPart bodyPart = bodyParts.getFast(0);
		bodyPart.free();
			
		bodyParts.remove(0);
	}
		
	public void clearBodyParts(){
		 while (!bodyParts.isEmpty()) {
				removeFirstBodyPart();
		 }
		
		while (!bodyPartsStack.isEmpty()) {
				SnakeBodyPart part = bodyPartsStack.remove(bodyPartsStack.size()-1);
				part.free();
		}
	}
	
	public void clear(){
		clearBodyParts();
		clearBodySlots();
		
		// Clear snake Queue status
		bodyPartsAddQueue    = 0;
		bodyPartsRemoveQueue = 0;
		
		mSnakeStatus = SNAKE_STATUS_NONE;
		
		// Clear moving manager.
		if(mMovingManager!=null) mMovingManager.reset();
	}
	
	public void addBodySlot(Vec3D worldPos, int moveDirXZ, int moveDirY){
		SnakeBodySlot bodySlot = bodySlotsAdd();
		bodySlot.setup(worldPos, moveDirXZ, moveDirY);
	}
	
	public SnakeBodySlot getBodySlot(int bodySlotID){
		if(bodySlotID < 0 || bodySlotID >= bodySlotsCount) return null;
		return bodySlots[bodySlotID];
	}
	
	
	public void clearBodySlots(){
		bodySlotsCount = 0;
			
		if(bodySlots!=null){
			for(int i=0; i < bodySlots.length; i++){
			  
			  SnakeBodySlot slot = bodySlots[i];
			  if(slot!=null){
				  slot.free();
				  // Entries are nulled, so bodySlotsAdd constructs new slots after a clear.
				  bodySlots[i] = null;
			  }
			}
		}
	}
}
