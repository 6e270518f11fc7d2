package com.fensatec.game;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.Vec3D;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.TouchRect;
import com.fensatec.game.player.SnakeBodyPart;
import com.fensatec.scene.world.GameWorld;
import com.fensatec.scene.world.WorldItemInfo;
import com.fensatec.scene.world.WorldItemsBase;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameRadar extends TouchRect {

	public static final float RADAR_MAX_VIEW_DISTANCE = 5.0f;
	public static final float RADAR_MAX_VIEW_DISTANCE_MINUS_ONE = (RADAR_MAX_VIEW_DISTANCE-1.0f);
	public static final float RADAR_MAX_VIEW_DISTANCE_INV_HALF = 0.13333334f;
	
	// Icons
	public static final int  ICONS_ON_RADAR_IMAGE = 7;
	public static final int ICON_CLIPS_OBJ_U = 1;
	public static final int ICON_CLIPS_OBJ_D = 2;
	public static final int ICON_CLIPS_OBJ_F = 3;
	public static final int ICON_CLIPS_OBJ_FOOD_U = 4;
	public static final int ICON_CLIPS_OBJ_FOOD_D = 5;
	public static final int ICON_CLIPS_OBJ_FOOD_F = 6;
	
	public static final float RADAR_ICON_SIZE = 7.0f; // icon size
	public static final float RADAR_ICON_SIZE_INV = (1.0f/RADAR_ICON_SIZE);
	public static final float RADAR_ICON_SIZE_HALF = (RADAR_ICON_SIZE*0.5f);
	public static final float RADAR_ICON_SIZE_PLUS_ONE = (RADAR_ICON_SIZE+1.0f); // icon's size plus 1 px
	private static float MAX_ITEMS_PER_XZ;
	
	/*
	 * Icon type by the height difference between item and player:
	 * above by more than 0.5: ICON_CLIPS_OBJ_U/ICON_CLIPS_OBJ_FOOD_U
	 * below by more than 0.5: ICON_CLIPS_OBJ_D/ICON_CLIPS_OBJ_FOOD_D
	 * otherwise:              ICON_CLIPS_OBJ_F/ICON_CLIPS_OBJ_FOOD_F
	 */
	
	// Clips of the icons atlas, indexed by icon type
	protected MeshRect2DGeom[] mIconClips;
	/**
	 * Unordered growable list. Null slots count as free and are refilled by add. length counts
	 * stored elements, not the highest used index.
	 */
	public static class GLRadarIcons
	{
		private GLRadarIconParticle[] list;
		private int length = 0;
		private int capacity; //current storage capacity

		// Creates an empty Bag with a capacity of 0
		public GLRadarIcons()
		{
			capacity = 0;
		}
		
		// Creates an empty Bag with the specified capacity
		public GLRadarIcons(int newCapacity)
		{
			setCapacity(newCapacity);
		}
		
		// Return current capacity
		public int getCapacity()
		{
			return this.capacity;
		}
		
		// Sets the capacity of the receiver to newCapacity
		public void setCapacity(int newCapacity)
		{
			// Zero capacity drops the array entirely. Later calls that read list.length directly
			// need a non-null array.
			if(newCapacity == 0)
			{
				this.clear();
				this.capacity = 0;
				this.list = null;
			}
			else if(newCapacity != this.capacity)
			{
				GLRadarIconParticle[] newlist = new GLRadarIconParticle[newCapacity];
				if(list != null)
				{
					// Growing copies every old entry. Shrinking keeps only the first newCapacity
					// entries. The manual loop used for small arrays also nulls the old slots.
					if(newCapacity > this.capacity)
					{
						if(newlist.length > 40)
							System.arraycopy(this.list, 0, newlist, 0, this.list.length);
						else
						{
							for(int i = this.list.length; --i >= 0;)
							{
								newlist[i] = this.list[i];
								this.list[i] = null;
							}
						}
					}
					else // contracting array
					{
						if(newlist.length > 40)
							System.arraycopy(this.list, 0, newlist, 0, newlist.length);
						else
						{
							for(int i = newlist.length; --i >= 0;)
							{
								newlist[i] = this.list[i];
								this.list[i] = null;
							}
						}
					}
				}
				
				// After contracting, length may not exceed the new capacity.
				if(length > newCapacity)
					length = newCapacity; // set new length of the array if it was contracted
				
				this.capacity = newCapacity;
				this.list = newlist;
			}
		}
		
		// Puts the element into the first free slot, or appends it at the end.
		public void add(GLRadarIconParticle elem)
		{
			// A null slot anywhere in the array is reused before the list is extended.
			if(list != null)
			{
				// Search for a free slot
				int lstLen = list.length;
				for(int i = 0; i < lstLen; i++)
				{
					if(list[i] == null)
					{
						list[i] = elem;
						if(i >= length) length++; // increase the count of the elements and put to the free space
						return; // Exit the method
					}
				}
			}
			
			length++;
			// Appending grows capacity by exactly one, so repeated appends reallocate each time.
			if(length > this.capacity)
				setCapacity(length);
			list[length-1] = elem; // Put to the last position
		}
		
		// Add at specific position
		public void add(int index, GLRadarIconParticle elem)
		{
			// An index outside the current elements falls back to the plain add.
			if(index < 0 || index > (this.length-1))
				add(elem); // Add to the end
			else
			{
				length++;
				if(length > this.capacity)
					setCapacity(length);
				
				// Shift the elements to the end of the array
				if(this.length-1 > 0)
				{
					// Moves elements from index onward one slot right to open the gap.
					for(int i = this.length-1; --i >= index;)
						this.list[i+1] = this.list[i];
				}
				
				this.list[index] = elem;
			}
		}
		
		// Adds vecotr to this one
		public void addAll(GLRadarIcons elems)
		{
			final int size = elems.size();
			for(int i = 0; i < size; i++)
				add(elems.getFast(i));
		}
		
		// Sets element at the specific position without any bounds check
		public void setFast(int elemIndex, GLRadarIconParticle elem)
		{
			this.list[elemIndex] = elem;
		}
		
		// Sets element to specific position.
		// Warns that if there is already another element set at that position - it will be overwritten.
		public void set(int elemIndex, GLRadarIconParticle elem)
		{
			if(elemIndex < 0 || elemIndex > (this.length-1))
				return;
			
			this.list[elemIndex] = elem;
		}
		
		// Checks if this list contains specific element
		public boolean contains(GLRadarIconParticle elem)
		{
			boolean found = false;
			if(this.list != null)
			{
				// Scans the whole backing array, including slots past length.
				for(int i = this.list.length; --i >= 0;)
				{
					if(this.list[i] == elem)
					{
						found = true;
						break;
					}
				}
			}
			
			return found;
		}
		
		// Checks if list is empty, which is if the number of elements is 0
		public boolean isEmpty()
		{
			return (this.length == 0);
		}
		
		// Reduces the capacity to the actual number of elements
		public void trimToSize()
		{
			if(this.list == null || this.length == 0)
				return;
			
			this.setCapacity(length); // set capacity to the actual number of items
		}

		// Removes all elements in the Bag holding the Bag in its current capacity
		public void clear()
		{
			if(list == null)
			{
				this.capacity = 0;
				this.length = 0;
			}
			else
			{
				for(int i = this.list.length; --i >= 0;)
					this.list[i] = null;
				this.length = 0;
			}
		}
		
		// Find element in the list. Return its index.
		public int findElem(GLRadarIconParticle elem)
		{
			int index = -1;
			for(int i = this.list.length; --i >= 0;)
			{
				if(this.list[i] == elem)
				{
					index = i;
					break;
				}
			}
			
			return index;
		}
		public GLRadarIconParticle getFast(int index)
		{
			// As taked from the name you have to be sure if the index is nto out of bounds
			return this.list[index];
		}
		
		// Get element
		public GLRadarIconParticle get(int index)
		{
			GLRadarIconParticle elem = null;
			if(this.list != null && index >= 0 && index < this.length)
				elem = this.list[index];
			
			return elem;
		}
		
		// Get elements as array
		public GLRadarIconParticle[] getArray()
		{
			return this.list;
		}
		
		// Removes the first occurrence of the element from the Vector
		public GLRadarIconParticle remove(GLRadarIconParticle elem)
		{
			GLRadarIconParticle elm;
			int id = this.list == null ? -1 : findElem(elem);
			if(this.list != null && id != -1)
			{
				// Temp. store the element that is being removed
				elm = list[id];
				
				// Remove the element
				list[id] = null; // Set to null
				length--; // decrement the count of the elements
				
				// Shift the elements to left
				if(id != this.capacity-1)
				{
					for(int i = id+1; i < list.length; i++) // Start from next element
						this.list[i-1] = this.list[i];
					this.list[list.length-1] = null;
				}
			}
			else
				elm = null;
			
			return elm;
		}
		
		// Removes the element at index from the Vector.
		public GLRadarIconParticle remove(int index)
		{
			GLRadarIconParticle elm;
			if(this.list != null && index >= 0 && index < this.length)
			{
				// Temp. store the element that is being removed
				elm = this.list[index];
				
				// Remove the element
				list[index] = null; // Set to null
				length--; // decrement the count of the elements
				
				// Shift the elements to left
				if(index != this.capacity-1)
				{
					for(int i = index+1; i < list.length; i++) // Start from next element
						this.list[i-1] = this.list[i];
					this.list[list.length-1] = null;
				}
			}
			else
				elm = null;
			
			return elm;
		}
		
		// Number of elements in the Bag
		public int size()
		{
			return this.length;
		}
	}
	
	private class GLRadarIconParticle
	{
		public int itemIconType; // Icon type
		
		public float x;
		public float y;
		public float w;
		public float h;
	}
	protected GLTex mIconsTex;
	public float radarHalfW = 1; // dummy
	public float radarHalfH = 1; // dummy
	public GLImageBG radarAxisTex = new GLImageBG();
	public int visParticlesFoodCnt;
	public int visParticlesSpecialCnt;
	public GLRadarIcons particlesFood;
	public GLRadarIcons particlesSpecial;
	
	// ############################################
	// ############ DEFAULT METHODS ###############
	// ############################################
	public GameRadar() {
		this.radarAxisTex.loadTexture("radar_grid");
		this.radarAxisTex.setWHFromTextureWH();
		
		// radarAxisTex already exists here because field initializers run before the constructor
		// body. The overridden setDispBounds relies on that.
		this.setDispBounds(0, 0, this.radarAxisTex.mW, this.radarAxisTex.mH);
		this.radarHalfW = this.radarAxisTex.mW*0.5f;
		this.radarHalfH = this.radarAxisTex.mH*0.5f;
		final float RDX = (radarHalfW-(RADAR_ICON_SIZE+7))*RADAR_ICON_SIZE_INV;
		final float RDY = (radarHalfH-(RADAR_ICON_SIZE+7))*RADAR_ICON_SIZE_INV;
		// Icon margin and clamp range come from the grid size in icon units. For a 128x128 grid:
		// (64-14)/7 ≈ 7.14 on each axis, sqrt(7.14²+7.14²) ≈ 10.1, truncated to 10, minus 1 gives
		// 9 world units.
		MAX_ITEMS_PER_XZ = (int)Math.sqrt(RDX*RDX+RDY*RDY)-1;
		
		this.visParticlesFoodCnt = 0;
		this.visParticlesSpecialCnt = 0;
		// The particle lists are created here only when world items already exist at construction
		// time; otherwise onUpdate creates them.
		if(GameWorld.mWorldItems != null && GameWorld.mWorldItems.mActiveObjects != null)
		{
			this.particlesFood = new GLRadarIcons(WorldItemsBase.MAX_SPAWNED_ITEMS*2);
			this.particlesSpecial = new GLRadarIcons(WorldItemsBase.MAX_SPAWNED_ITEMS*2);
			try
			{
				// The lists are pre-sized to the same count, so these adds fill the empty slots
				// without reallocating.
				for(int i = WorldItemsBase.MAX_SPAWNED_ITEMS*2; --i >= 0;)
				{
					GLRadarIconParticle part = new GLRadarIconParticle();
					part.itemIconType = ICON_CLIPS_OBJ_F;
					part.w = RADAR_ICON_SIZE;
					part.h = RADAR_ICON_SIZE;
					particlesFood.add(part);
					
					part = new GLRadarIconParticle();
					part.itemIconType = ICON_CLIPS_OBJ_F;
					part.w = RADAR_ICON_SIZE;
					part.h = RADAR_ICON_SIZE;
					particlesSpecial.add(part);
				}
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}

		loadIconsTexture();
	}
	public void loadIconsTexture()
	{
		try {
			this.mIconsTex = GLTexManager.getIns().loadGLTexture("radar_icons", true, false);
			if(this.mIconsTex != null)
			{
				this.mIconClips = new MeshRect2DGeom[ICONS_ON_RADAR_IMAGE];
				int offs_x = 0;
				int offs_y = 0;
				for(int i = 0; i < ICONS_ON_RADAR_IMAGE; i++)
				{
					GLTexInfoRect inf = new GLTexInfoRect();
					// Setting required values
					inf.mX = (this.mIconsTex.mX+offs_x);
					inf.mY = (this.mIconsTex.mY+offs_y);
					inf.mW = (int)RADAR_ICON_SIZE;
					inf.mH = (int)RADAR_ICON_SIZE;
					
					inf.mParentAtlasW = this.mIconsTex.mParentAtlasW;
					inf.mParentAtlasH = this.mIconsTex.mParentAtlasH;
					
					// New x and y position
					offs_x += RADAR_ICON_SIZE;
					
					// Change positions
					if(offs_x >= this.mIconsTex.mW)
					{
						offs_x = 0;
						offs_y += RADAR_ICON_SIZE;
					}
					
					// Create clip
					this.mIconClips[i] = MeshRect2DGeom.newRect(false);
					this.mIconClips[i].setTexClipRect(inf);
					this.mIconClips[i].setDispBounds(0, 0, RADAR_ICON_SIZE, RADAR_ICON_SIZE);
				}
			}
		} catch (IllegalAccessException | IOException e) { }
	}
	public void free() {
		if(this.particlesSpecial != null)
		{
			this.particlesSpecial.clear();
			this.particlesSpecial = null;
		}
		if(this.particlesFood != null)
		{
			this.particlesFood.clear();
			this.particlesFood = null;
		}
		if(this.mIconsTex != null)
		{
			this.mIconsTex.free();
			// Nulling mIconsTex makes onUpdate and onRender stop touching the freed particle
			// lists.
			this.mIconsTex = null;
		}
		if(this.radarAxisTex != null)
		{
			this.radarAxisTex.free();
			this.radarAxisTex = null;
		}
	}
	// ############################################
	// ############################################
	// ############################################
	public void addParticle()
	{
		GLRadarIconParticle part = new GLRadarIconParticle();
		part.itemIconType = ICON_CLIPS_OBJ_F;
		part.w = RADAR_ICON_SIZE;
		part.h = RADAR_ICON_SIZE;
		particlesFood.add(part);
		
		part = new GLRadarIconParticle();
		part.itemIconType = ICON_CLIPS_OBJ_F;
		part.w = RADAR_ICON_SIZE;
		part.h = RADAR_ICON_SIZE;
		particlesSpecial.add(part);
	}
	public void onUpdate(long timeout) {
		this.visParticlesFoodCnt = 0;
		this.visParticlesSpecialCnt = 0;
		if(GameWorld.mWorldItems != null && GameWorld.mWorldItems.mActiveObjects != null && this.mIconsTex != null)
		{
			final SnakeBodyPart snakeH = GameLogic.getIns().mSnakePlayer.mSnakeHead;
			if(snakeH != null && snakeH.mCurrentSlot != null)
			{
				WorldItemInfo it;
				Vec3D pos;
				Vec3D playerPos = GameLogic.getIns().mSnakePlayer.mSnakeHead.mPos;
				
				// Radar center, shifted by half an icon so icons are centered on their position
				float fMX = this.mX+radarHalfW+0.5f;
				float fMY = this.mY+radarHalfH+0.5f;
				fMX -= RADAR_ICON_SIZE_HALF;
				fMY -= RADAR_ICON_SIZE_HALF;
				
				// Degrees to radians. cs and sn are scaled by icon size plus one, so the rotation
				// also turns world units into pixels. One unit becomes 8 px, leaving a 1 px gap
				// between neighbouring icons.
				final float plYRot = snakeH.getYRotAngleDegress()*0.017453292f;
				final float cs = (float)(Math.cos(plYRot)*RADAR_ICON_SIZE_PLUS_ONE);
				final float sn = (float)(Math.sin(plYRot)*RADAR_ICON_SIZE_PLUS_ONE);
				
				float t1, t2; // For each item param
				float mX,mY;  // For each item param but for the second time
				GLRadarIconParticle pr;
				WorldItemInfo[] items = GameWorld.mWorldItems.mActiveObjects.getArray();
				
				// Make sure there are enough particles for all active items
				if(particlesFood == null)
					particlesFood = new GLRadarIcons(WorldItemsBase.MAX_SPAWNED_ITEMS*2);
				if(particlesSpecial == null)
					particlesSpecial = new GLRadarIcons(WorldItemsBase.MAX_SPAWNED_ITEMS*2);
				while(GameWorld.mWorldItems.mActiveObjects.size()+1 > particlesFood.size())
					addParticle();
				
				// The arrays must be fetched after the growth loop, because setCapacity replaces
				// the backing array when it grows.
				GLRadarIconParticle[] particleFoodArr = particlesFood.getArray();
				GLRadarIconParticle[] particleSpecialArr = particlesSpecial.getArray();
				
				for(int i = GameWorld.mWorldItems.mActiveObjects.size(); --i >= 0;)
				{
					it = items[i];
					
					if(it == null || !it.isVisibleInRadar || !it.mActivated)
						continue; // Hidden
					
					if(it.isFood)
					{
						// Getting info from available particle
						pr = particleFoodArr[this.visParticlesFoodCnt];
						
						pos = it.mPos; // Get positions from an item
						float itemH = pos.y;
						
						// Setting correct icon
						pr.itemIconType = ICON_CLIPS_OBJ_FOOD_F;
						float hD = (itemH-playerPos.y);
						// Height differences of exactly ±0.5 or less count as level with the
						// player.
						if(hD > 0.5f) // Item is above the player
							pr.itemIconType = ICON_CLIPS_OBJ_FOOD_U;
						else
							if(hD < -0.5f)
								pr.itemIconType = ICON_CLIPS_OBJ_FOOD_D;
						
						// Position
						{
							t1 = (playerPos.x-pos.x);
							// Far items are clamped on each axis, so they sit at the edge of the
							// range but still point in their direction. Clamping x and z
							// separately limits the square, not the circle.
							if(t1 <= -MAX_ITEMS_PER_XZ)
								t1 = -MAX_ITEMS_PER_XZ;
							else if(t1 >= MAX_ITEMS_PER_XZ)
								t1 = MAX_ITEMS_PER_XZ;
							t2 = (playerPos.z-pos.z);
							if(t2 <= -MAX_ITEMS_PER_XZ)
								t2 = -MAX_ITEMS_PER_XZ;
							else if(t2 >= MAX_ITEMS_PER_XZ)
								t2 = MAX_ITEMS_PER_XZ;
							
							// Rotates the player-to-item offset by the head's yaw so the radar
							// turns with the snake. It is subtracted from the centre because t1
							// and t2 are player minus item.
							mX = (t1 * cs) - (t2 * sn);
							mY = (t1 * sn) + (t2 * cs);
							pr.x = fMX - mX;
							pr.y = fMY - mY;
						}
						
						this.visParticlesFoodCnt++; // Increment count of particles
					}
					else
					{
						// Getting info from available particle
						pr = particleSpecialArr[this.visParticlesSpecialCnt];
						
						pos = it.mPos; // Get positions from an item
						float itemH = pos.y;
						
						// Setting correct icon
						pr.itemIconType = ICON_CLIPS_OBJ_F;
						float hD = (itemH-playerPos.y);
						if(hD > 0.5f) // Item is above the player
							pr.itemIconType = ICON_CLIPS_OBJ_U;
						else
							if(hD < -0.5f)
								pr.itemIconType = ICON_CLIPS_OBJ_D;
						
						// Position
						{
							t1 = (playerPos.x-pos.x);
							if(t1 <= -MAX_ITEMS_PER_XZ)
								t1 = -MAX_ITEMS_PER_XZ;
							else if(t1 >= MAX_ITEMS_PER_XZ)
								t1 = MAX_ITEMS_PER_XZ;
							t2 = (playerPos.z-pos.z);
							if(t2 <= -MAX_ITEMS_PER_XZ)
								t2 = -MAX_ITEMS_PER_XZ;
							else if(t2 >= MAX_ITEMS_PER_XZ)
								t2 = MAX_ITEMS_PER_XZ;
							
							// Set position of icon
							mX = (t1 * cs) - (t2 * sn);
							mY = (t1 * sn) + (t2 * cs);
							pr.x = fMX - mX;
							pr.y = fMY - mY;
						}
						
						this.visParticlesSpecialCnt++; // Increment count of particles
					}
				}
			}
		}
	}
	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		// Keeps the grid image aligned with the touch rectangle whenever the bounds move.
		this.radarAxisTex.setPos(x, y);
	}
	@Override
	public void setPos(int x, int y) {
		super.setPos(x, y);
		this.radarAxisTex.setPos(x, y);
	}
	public void onRender(GL10 gl) {
		if(this.radarAxisTex != null)
			this.radarAxisTex.onRender(gl);
		
		if(this.mIconsTex != null)
		{
			// Binding once is enough because every clip comes from the same icons texture.
			this.mIconsTex.bindTexture(gl); // Set texture as drawable
			
			// Special icons are drawn first, so food icons end up on top where they overlap.
			if(this.visParticlesSpecialCnt > 0)
			{
				GLRadarIconParticle[] particleSpecialArr = particlesSpecial.getArray();
				GLRadarIconParticle r;
				MeshRect2DGeom rect;
				
				for(int i = this.visParticlesSpecialCnt;  --i >= 0;)
				{
					r = particleSpecialArr[i];
					// itemIconType indexes mIconClips, so it must stay below ICONS_ON_RADAR_IMAGE.
					// The update only assigns types 1 to 6.
					rect = this.mIconClips[r.itemIconType];
					rect.setDispBounds(r.x, r.y, r.w, r.h);
					rect.draw(gl, false);
				}
			}
			if(this.visParticlesFoodCnt > 0)
			{
				GLRadarIconParticle[] particleFoodArr = particlesFood.getArray();
				GLRadarIconParticle r;
				MeshRect2DGeom rect;
				
				for(int i = this.visParticlesFoodCnt;  --i >= 0;)
				{
					r = particleFoodArr[i];
					rect = this.mIconClips[r.itemIconType];
					rect.setDispBounds(r.x, r.y, r.w, r.h);
					rect.draw(gl, false);
				}
			}
		}
	}
}
