/*
 * Collects coordinate arrays of one kind (vertices, texture coordinates, normals, colors or
 * indices), merges them into one Java array, copies that into a native-order ByteBuffer and can
 * upload it to a GL11 buffer object for drawing. The constructor registers the instance with
 * VertArrayManager, and add() appends arrays, records their lengths in mCoordsSizes and sets the
 * GL type from the element type. flush() compacts, fills mBuff and calls flushVBO when mUseVBO is
 * set, after which bind() sets the matching pointer or draws indices. The update methods rewrite a
 * range in place, and updateVBO pushes mBuff to the existing buffer object. A set mIsUnloaded
 * makes the next flushVBO generate a new buffer id.
 */
package com.zenneTia.geometry.buffer;

import android.util.Log;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.utils.data_arrays.ArrayListMem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Клас для работы с вертексными массивами.
 * Класс имеет бизнес функции адаптирующие массивы под не посредственный GL вызов, а также
 * функции работы со своими массивами вообще (flush, getFloat и т.д.), функции для получения
 * информация о самом массиве...
 */
public class VertArray {
	/**
	 * Тип буфера 2d вертикалей (X,Y)
	 */
	public static final int BUFF_VERTEX_2D=1;
	/**
	 * Тип буфера 3d вертикалей (X,Y,Z)
	 */
	public static final int BUFF_VERTEX_3D=0;
	/**
	 * тип буфера 2д текстуры (X, Y)
	 */
	public static final int BUFF_TEXTURE=2;
	/**
	 * тип буфера 3д вектор нормали (X, Y, Z)
	 */
	public static final int BUFF_NORMAL=3;
	/**
	 * тип буфера вертексных цветов (R, G, B, A)
	 */
	public static final int BUFF_COLOR=4;
	/**
	 * тип буфера индексов вертексных данных. Буфер данного
	 * типа отрисовывается через glDrawElements
	 */
	public static final int BUFF_INDEX=5;
	
	
	/**
	 * GL-тип координат (GL_FIXED, GL_SHORT, GL_UNSIGNED_SHORT или GL_FLOAT), задается в add()
	 */
	public int mGLCoordType;
	
	
	/**
	 * One of the BUFF_ constants; it fixes mCoordCountPerElem in the constructor and picks the GL
	 * pointer call and buffer target in bind, flushVBO and updateVBO.
	 */
	public int mBufferType;
	/**
	 * байтовый размер одной координаты (устанавливается в add())
	 */
	public int mCoordByteSize;
	/**
	 * размер буфера в байтах
	 */
	public int mBufferByteSize;
	/**
	 * кол-во координат на один элемент (для 2d вертексов 2, для индексов 1 и т.д.)
	 */
	public int mCoordCountPerElem;
	/**
	 * Сам буфер
	 */
	public ByteBuffer mBuff=null;
	/**
	 * байтовый размер буфера (максимально возможный на данный момент времени)
	 */
	public int mBuffByteLen=0;
	/**
	 * кол-во координат в буфере
	 */
	public int mCoordCount=0;
	
	/**
	 * Set by allocBuffer; flush, update and updateBuffOnly use it to choose between
	 * NativeLib.copyArrToDirectBuff and a FloatBuffer view.
	 */
	public boolean mIsDirect=false;
	
	/**
	 * sizes of the added coordinate arrays.
	 */
	public int[] mCoordsSizes;
	
	/**
	 * Кол-во добавленных массивов координат
	 */
	public int mCoordsSizesCount;
	
	
	public static final String TAG = "VertArray: ";
	
	/**
	 * -1 means no buffer object exists, and bind then falls back to the client-side mBuff.
	 */
	public int mVBO_ID=-1;
	
	public boolean mUseVBO;
	
	/**
	 * When true, flushVBO generates a new id instead of reusing mVBO_ID, and free skips
	 * glDeleteBuffers.
	 */
	public boolean mIsUnloaded;

	/**
	 * Only the list matching mGLCoordType, set by the latest add call, is compacted, flushed and
	 * cloned.
	 */
	public ArrayListMem<float[]> mFloatCoords;
	
	public ArrayListMem<int[]> mIntCoords;
	
	public ArrayListMem<short[]> mShortCoords;

	/**
	 * Creates new array of vertex coords.
	 * @param 
	 * 		bufferType - type of buffer [BUFF_TEXTURE, BUFF_VERTEX, ... ]
	 * @param
	 * 		dynamicBuffer - if false buffer is uploaded to the VBO as static data,
	 * 		otherwise as dynamic data
	 * 
	 */
	public VertArray(int bufferType, boolean dynamicBuffer, boolean useVBO) {
		this.mUseVBO=useVBO;
		this.mIsUnloaded=false;
		mDynamicBuffer=dynamicBuffer;
		mCoordsSizesCount=0;
		mBufferType=bufferType;
		// An unlisted buffer type leaves mCoordCountPerElem at 0.
		switch(mBufferType)
		{
			case VertArray.BUFF_VERTEX_2D:		
			{
				mCoordCountPerElem=2;
			}break;
			case VertArray.BUFF_VERTEX_3D:
			{
				mCoordCountPerElem=3;
			}break;
			case VertArray.BUFF_TEXTURE:
			{
				mCoordCountPerElem=2;
			}break;
			case VertArray.BUFF_NORMAL:
			{
				mCoordCountPerElem=3;
			}break;
			case VertArray.BUFF_COLOR:
			{
				mCoordCountPerElem=4;
			}break;
			case VertArray.BUFF_INDEX:
			{
				mCoordCountPerElem=1;
			}break;
		}
		// Registration lets VertArrayManager mark, reload and free this array together with all
		// others.
		VertArrayManager.add(this);
	}

	/**
	 * Besides allocating, records in mIsDirect which kind was made; the byte order is set by the
	 * caller.
	 */
	private final ByteBuffer allocBuffer(int buffByteCount)
	{
		// direct buffers only above API level 3
		if(GLWndManager.API_LEVEL<=3)
		{
			mIsDirect=false;
			return ByteBuffer.allocate(buffByteCount);
		}
		mIsDirect=true;
		return ByteBuffer.allocateDirect(buffByteCount);
	}
	
	/**
	 * Writes a range both into mBuff and into the merged Java int array, so a later flush keeps
	 * the change. With mCoordCount 12, start 8 and count 4 pass (12 <= 12), start 9 is silently
	 * ignored.
	 */
	public final void update(int[] coords, int insertStartPos, int coordsToUpdateCount)
	{
		
		if(insertStartPos>=0 && insertStartPos+coordsToUpdateCount<=mCoordCount)
		{
			
			// The int view counts positions in coordinates, not bytes, so insertStartPos is a
			// coordinate index.
			IntBuffer ib = mBuff.asIntBuffer();
			ib.position(insertStartPos);
			ib.put(coords, 0, coordsToUpdateCount);
			ib.position(0);
			mBuff.position(0);
			// Compaction leaves all coordinates in element 0, so insertStartPos addresses the same
			// coordinate in the Java copy as in mBuff.
			if(mCoordsSizesCount>1)
				comactArrays();
			int[] b = mIntCoords.getFast(0);
			System.arraycopy(coords, 0, b, insertStartPos, coordsToUpdateCount);
			
			
		}
		
		
	}
	
	public final void update(short[] coords, int insertStartPos, int coordsToUpdateCount)
	{
		if(insertStartPos>=0 && insertStartPos+coordsToUpdateCount<=mCoordCount)
		{
			
			ShortBuffer sb = mBuff.asShortBuffer();
			sb.position(insertStartPos);
			sb.put(coords, 0, coordsToUpdateCount);
			sb.position(0);
			mBuff.position(0);
			if(mCoordsSizesCount>1)
				comactArrays();
			short[] b = mShortCoords.getFast(0);
			System.arraycopy(coords, 0, b, insertStartPos, coordsToUpdateCount);
			
			
		}
		
	}
	
	
	
	/**
	 * Same rule as the int overload, but the Java array is updated first and mBuff is written by
	 * the native copy when the buffer is direct.
	 */
	public final void update(float[] coords, int insertStartPos, int coordsToUpdateCount)
	{
		if(insertStartPos>=0 && insertStartPos+coordsToUpdateCount<=mCoordCount)
		{
			
			if(mCoordsSizesCount>1)
				comactArrays();
			float[] b = mFloatCoords.getFast(0);
			System.arraycopy(coords, 0, b, insertStartPos, coordsToUpdateCount);
			
			
			if(this.mIsDirect)
			{
				// A start of 0 uses the shorter overload.
				if(insertStartPos==0)
					NativeLib.copyArrToDirectBuff(coords, mBuff, coordsToUpdateCount);
				else
					NativeLib.copyArrToDirectBuff(coords, mBuff, insertStartPos, coordsToUpdateCount);
				// GL reads from the buffer's position, so it is returned to 0.
				mBuff.position(0);
			}
			else
			{
				FloatBuffer fb = mBuff.asFloatBuffer();
				fb.position(insertStartPos);
				fb.put(coords, 0, coordsToUpdateCount);
				fb.position(0);
			}
			
		}
		
		
	}
	
	
	/**
	 * Changes only mBuff; the stored Java arrays keep their old values, so a later flush or
	 * getClone uses those old values.
	 */
	public final void updateBuffOnly(float [] coords, int insertStartPos, int coordsToUpdateCount)
	{
		if(insertStartPos>=0 && insertStartPos+coordsToUpdateCount<=mCoordCount)
		{
			
			if(mIsDirect)
			{
				if(insertStartPos==0)
					NativeLib.copyArrToDirectBuff(coords, mBuff, coordsToUpdateCount);
				else
					NativeLib.copyArrToDirectBuff(coords, mBuff, insertStartPos, coordsToUpdateCount);
				
			}
			else
			{
				FloatBuffer fb = mBuff.asFloatBuffer();
				fb.position(insertStartPos);
				fb.put(coords, 0, coordsToUpdateCount);
				fb.position(0);
			}
			
		}
		
		
	}
	
	/**
	 * Return number of coordinates in buffer
	 */
	public int getCoordCount() {
		// Sums the recorded lengths: arrays of 6 and 4 coordinates give 10; after compaction a
		// single entry holds the total.
		if(mCoordsSizesCount<=0)
			return 0;
		int coordCount=0;
		for(int i=0;i<mCoordsSizesCount;i++ )
			coordCount+=mCoordsSizes[i];
		return coordCount;
	}
	/**
	 * 
	 * Return number of bytes in buffer
	 */
	public int getByteBufferSize() {
		// Also refreshes mCoordCount and mBufferByteSize as a side effect, e.g. 10 floats times 4
		// bytes gives 40.
		mCoordCount=getCoordCount();
		mBufferByteSize=mCoordCount*mCoordByteSize;
		return mBufferByteSize;
	}
	/**
	 * Adds coords from int array
	 * @param
	 * 		srcBuff - source buffer
	 */
	public void add(int[] srcBuff) {
		
		// Every buffer type maps ints to GL_FIXED, 4 bytes per coordinate.
		mCoordByteSize=4;
		
		switch(mBufferType)
		{
		case VertArray.BUFF_INDEX:
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		case VertArray.BUFF_VERTEX_2D:		
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		case VertArray.BUFF_VERTEX_3D:
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		case VertArray.BUFF_TEXTURE:
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		case VertArray.BUFF_NORMAL:
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		case VertArray.BUFF_COLOR:
		{
			mGLCoordType=GL10.GL_FIXED;
		}break;
		}
		
		int list_size=srcBuff.length;
		
		addCoordSize(list_size);
		
		
		
		if(mIntCoords==null)
		{
			mIntCoords = new ArrayListMem<int[]>();
		}
			
		
		mIntCoords.add(srcBuff);
		
		// Running total of all adds; comactArrays sizes its merged array from it and flush resets
		// it from mCoordsSizes[0].
		mCoordCount += list_size;
		
	}

	/**
	 * The size list starts with 5 slots and grows by 5 when full: the sixth entry copies the 5
	 * existing values into a new array of 10.
	 */
	private final void addCoordSize(int list_size)
	{
		if(mCoordsSizes==null)
		{
			mCoordsSizes = new int[5];
			mCoordsSizes[mCoordsSizesCount]=list_size;
			mCoordsSizesCount++;
		}
		else if(mCoordsSizesCount+1>mCoordsSizes.length)
		{
			int[] newlist = new int[mCoordsSizesCount+5];
			for(int i=mCoordsSizesCount;--i>=0;)
				newlist[i]=mCoordsSizes[i];
			mCoordsSizes=newlist;
			mCoordsSizes[mCoordsSizesCount]=list_size;
			mCoordsSizesCount++;
		}
		else
		{
			mCoordsSizes[mCoordsSizesCount]=list_size;
			mCoordsSizesCount++;
		}
	}
	
	/**
	 * Adds coords from short array
	 * @param
	 * 		srcBuff - source buffer
	 */
	public void add(short[] srcBuff) {
		
		mCoordByteSize=2;
		
		// Indices and colors are GL_UNSIGNED_SHORT, the other types GL_SHORT, all 2 bytes per
		// coordinate.
		switch(mBufferType)
		{
			case VertArray.BUFF_INDEX:
			{
				mGLCoordType=GL10.GL_UNSIGNED_SHORT;
			}break;
			case VertArray.BUFF_VERTEX_2D:		
			{
				mGLCoordType=GL10.GL_SHORT;
			}break;
			case VertArray.BUFF_VERTEX_3D:
			{
				mGLCoordType=GL10.GL_SHORT;
			}break;
			case VertArray.BUFF_TEXTURE:
			{
				mGLCoordType=GL10.GL_SHORT;
			}break;
			case VertArray.BUFF_NORMAL:
			{
				mGLCoordType=GL10.GL_SHORT;
			}break;
			case VertArray.BUFF_COLOR:
			{
				mGLCoordType=GL10.GL_UNSIGNED_SHORT;
			}break;
		}
		
		int list_size=srcBuff.length;
		
		addCoordSize(list_size);
		
		
		
		if(mShortCoords==null)
		{
			mShortCoords = new ArrayListMem<short[]>();
		}
			
		
		mShortCoords.add(srcBuff);
		
		mCoordCount += list_size;
		
	}

	/**
	 * Adds coords from float array
	 * @param
	 * 		srcBuff - source buffer
	 */
	
	public void add(float[] srcBuff) {
		
		// Every buffer type maps floats to GL_FLOAT at 4 bytes per coordinate.
		mCoordByteSize=4;
		
		switch(mBufferType)
		{
			case VertArray.BUFF_INDEX:
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
			case VertArray.BUFF_VERTEX_2D:		
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
			case VertArray.BUFF_VERTEX_3D:
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
			case VertArray.BUFF_TEXTURE:
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
			case VertArray.BUFF_NORMAL:
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
			case VertArray.BUFF_COLOR:
			{
				mCoordByteSize=4;
				mGLCoordType=GL10.GL_FLOAT;
			}break;
		}
		
		int list_size=srcBuff.length;
		
		addCoordSize(list_size);
		
		
		
		if(mFloatCoords==null)
		{
			mFloatCoords = new ArrayListMem<float[]>();
		}
			
		
		mFloatCoords.add(srcBuff);
		
		mCoordCount += list_size;
		
	}
	/**
	 * 
	 * @return float array
	 */
	public float[] getFloatArray()
	{
		// Compacts first so that element 0 holds every added float coordinate.
		if(mFloatCoords.isEmpty())
			return null;
		comactArrays();
		
		return mFloatCoords.getFast(0);
	}
	/**
	 * 
	 * @return int array
	 */
	public int[] getIntArray()
	{
		if(mIntCoords.isEmpty())
			return null;
		comactArrays();
		return mIntCoords.getFast(0);
	}
	/**
	 * 
	 * @return short array
	 */
	public short[] getShortArray()
	{
		if(mShortCoords.isEmpty())
			return null;
		comactArrays();
		return mShortCoords.getFast(0);
	}
	
	/**
	 * Merges all added arrays into a single one
	 */
	protected void comactArrays()
	{
		// Works only when more than one array was added; the switch on mGLCoordType picks the list
		// of the latest added type. Float arrays of 6 and 4 become one array of 10, and
		// mCoordsSizes becomes {10}.
		if(mCoordsSizesCount>1)
		{
			int arrPos=0;
			switch(mGLCoordType)
			{
				case GL10.GL_FLOAT:
				{
					int coordsBuffCount=this.mFloatCoords.size();
					// Sized by the running total mCoordCount, which must equal the summed array
					// lengths.
					float[] tmpArr = new float[mCoordCount];
					for(int i=0;i<coordsBuffCount;i++)
					{
						float[] b = mFloatCoords.getFast(i);
						int blen = b.length;
						System.arraycopy(b, 0, tmpArr, arrPos, blen);
						arrPos+=blen;
					}
					mFloatCoords.clear();
					mFloatCoords.add(tmpArr);
					// Resets the size list so it holds only the merged length and getCoordCount
					// still returns the same total.
					mCoordsSizesCount=0;
					addCoordSize(arrPos);
					
					
				}break;
				case GL10.GL_FIXED:
				{
					int coordsBuffCount=this.mIntCoords.size();
					int[] tmpArr = new int[mCoordCount];
					for(int i=0;i<coordsBuffCount;i++)
					{
							int[] b = mIntCoords.getFast(i);
							int blen = b.length;
							System.arraycopy(b, 0, tmpArr, arrPos, blen);
							arrPos+=blen;
					}
					mIntCoords.clear();
					mIntCoords.add(tmpArr);
					mCoordsSizesCount=0;
					addCoordSize(arrPos);
				}break;
				case GL10.GL_SHORT:
				case GL10.GL_UNSIGNED_SHORT:
				{
					int coordsBuffCount=this.mShortCoords.size();
					short[] tmpArr = new short[mCoordCount];
					for(int i=0;i<coordsBuffCount;i++)
					{
							short[] b = mShortCoords.getFast(i);
							int blen = b.length;
							System.arraycopy(b, 0, tmpArr, arrPos, blen);
							arrPos+=blen;
					}
					mShortCoords.clear();
					mShortCoords.add(tmpArr);
					mCoordsSizesCount=0;
					addCoordSize(arrPos);
				}break;
			}
		}
	}
	
	/**
	 * Creates actual buffer
	 *
	 */
	public void flush() {
		
		// Nothing has been added, so no buffer is made.
		if(mCoordsSizesCount==0)
			return;
		
		if(mCoordsSizesCount>1)
		{
			comactArrays();
		}
		
		// After compaction the first recorded size is the whole coordinate count.
		mCoordCount=mCoordsSizes[0];
		
		mBufferByteSize=mCoordCount*mCoordByteSize;
		
		// An existing buffer is reused unless it is too small: with mBuffByteLen 40, a 48-byte
		// flush allocates anew while a 32-byte one reuses it.
		if(this.mBuff!=null)
		{
			if(mBuffByteLen<mBufferByteSize)
			{
				ByteBuffer buf = allocBuffer(mBufferByteSize);
				buf.order(ByteOrder.nativeOrder());
				buf.position(0);
				// Only resets position and limit of the old buffer before the reference is
				// dropped.
				mBuff.clear();
				mBuff=buf;
				mBuffByteLen=this.mBufferByteSize;
			}
		}
		else
		{
			mBuffByteLen=mBufferByteSize;
			mBuff=allocBuffer(mBufferByteSize);
			mBuff.order(ByteOrder.nativeOrder());
		}
		
		
		
		
		switch(mGLCoordType)
		{
			case GL10.GL_FLOAT:
			{
				if(mIsDirect)
				{	
					float [] b =this.mFloatCoords.getFast(0);
					NativeLib.copyArrToDirectBuff(b, mBuff, b.length);
				}
				else
				{
					FloatBuffer fb = mBuff.asFloatBuffer();
					float[] b = mFloatCoords.getFast(0);
					fb.put(b);
				}
			}break;
			// The int and short paths always go through a view, whether or not the buffer is
			// direct.
			case GL10.GL_FIXED:
			{
				IntBuffer fb = mBuff.asIntBuffer();
				int[] b = mIntCoords.getFast(0);
				fb.put(b);
			}break;
			case GL10.GL_SHORT:
			case GL10.GL_UNSIGNED_SHORT:
			{
				ShortBuffer fb  = mBuff.asShortBuffer();
				short[] b = mShortCoords.getFast(0);
				fb.put(b);
			}break;
		}
		
		
		// GL and later view writes start from position 0.
		mBuff.position(0);
		
		if(this.mUseVBO)
		{
			// A failed upload is only logged; the client-side buffer stays filled and usable.
			try
			{
				flushVBO();	
			}
			catch(IllegalAccessException e)
			{
				Log.e("error vbo", "flush vbo failed");
			}
			
		}
		
		
	}
	
	public void flushVBO() throws IllegalAccessException
	{
		// flush must run first so that mBuff exists and mBufferByteSize is current.
		if(mBuff==null)
		{
			throw new IllegalAccessException("Cannot genVBO - mBuff == null");
		}
		
		
		GL11 gl11=(GL11)GLWndManager.getGL();
		if(gl11==null)
		{
			Log.e(TAG, "gl instance is null in genVBO");
			throw new IllegalAccessException("OpenGL instance is null in genVBO");
		}
		
		// An id is generated when none exists or when the array was marked unloaded, since the old
		// id is then not reused.
		if(mVBO_ID==-1 || this.mIsUnloaded)
		{
			
			int[] buffers = new int[1];
			gl11.glGenBuffers(1, buffers,0);
			mVBO_ID=buffers[0];
		}
		
		if(mVBO_ID==-1)
		{
			Log.e(TAG, "glGenBuffers failed in genVBO");
			throw new IllegalAccessException("mVBO_ID is -1 in genVBO");
		}
		
		
		
		
		
		// Index data goes to the element target and all other types to the array target, as bind
		// expects.
		switch(this.mBufferType)
		{
			case VertArray.BUFF_COLOR:
			case VertArray.BUFF_NORMAL:
			case VertArray.BUFF_TEXTURE:
			case VertArray.BUFF_VERTEX_2D:
			case VertArray.BUFF_VERTEX_3D:
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, this.mBufferByteSize, mBuff, this.mDynamicBuffer ? GL11.GL_DYNAMIC_DRAW : GL11.GL_STATIC_DRAW);
			}break;
			case VertArray.BUFF_INDEX:
			{
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mVBO_ID);
				gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, this.mBufferByteSize, mBuff, this.mDynamicBuffer ? GL11.GL_DYNAMIC_DRAW : GL11.GL_STATIC_DRAW);
			}break;
		}
		// Unbinding both targets keeps later client-array pointer calls from reading through this
		// buffer object.
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	
	public boolean mDynamicBuffer;
	
	
	/**
	 * On the buffer-object path the pointer calls pass offset 0 inside the bound buffer; otherwise
	 * mBuff is passed directly. An index buffer draws immediately instead of setting a pointer.
	 */
	public final void bind(GL10 gl, int GL_primitiveType)
	{
		// Without a generated id, client-side arrays are used even when mUseVBO is set.
		if(this.mUseVBO && mVBO_ID!=-1)
		{
			
			GL11 gl11=(GL11)GLWndManager.getGL();
		
		
		
			switch(mBufferType)
			{
	
				case BUFF_COLOR:
				{
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
					gl11.glColorPointer(this.mCoordCountPerElem, this.mGLCoordType, 0,0);
	
	
				}break;
				case BUFF_NORMAL:
				{
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
					gl11.glNormalPointer(this.mGLCoordType,0,0);
				}break;
				case BUFF_TEXTURE:
				{
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
					gl11.glTexCoordPointer(this.mCoordCountPerElem, this.mGLCoordType, 0, 0);
				}break;
				case BUFF_VERTEX_2D:
				case BUFF_VERTEX_3D:
				{
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
					gl11.glVertexPointer(this.mCoordCountPerElem, this.mGLCoordType, 0, 0);
	
				}break;
				/// set indeces
				case BUFF_INDEX:
				{
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mVBO_ID);
					// mCoordCount is the number of indices, e.g. 6 indices with GL_TRIANGLES draw
					// two triangles.
					gl11.glDrawElements(GL_primitiveType, this.mCoordCount, this.mGLCoordType, 0);
				}break;
			}
			
		}
		else
		{
			switch(mBufferType)
			{
					case BUFF_COLOR:
					{
						gl.glColorPointer(this.mCoordCountPerElem, this.mGLCoordType, 0, this.mBuff);
					}break;
					case BUFF_NORMAL:
					{
						gl.glNormalPointer(this.mGLCoordType,0,this.mBuff);
					}break;
					case BUFF_TEXTURE:
					{
						gl.glTexCoordPointer(this.mCoordCountPerElem, this.mGLCoordType, 0, this.mBuff);
					}break;
					case BUFF_VERTEX_2D:
					case BUFF_VERTEX_3D:
					{
						gl.glVertexPointer(this.mCoordCountPerElem, this.mGLCoordType, 0, this.mBuff);
					}break;
					case BUFF_INDEX:
					{
						gl.glDrawElements(GL_primitiveType, this.mCoordCount, this.mGLCoordType, this.mBuff);
					}break;
			}
			
		}
	}
	
	
	/**
	 * Overwrites the buffer object from byte 0 with mBufferByteSize bytes of mBuff; the object
	 * must already exist with at least that size from flushVBO.
	 */
	public void updateVBO() throws IllegalAccessException
	{
		GL11 gl11=(GL11)GLWndManager.getGL();
		if(gl11==null)
		{
			Log.e(TAG, "gl instance is null in genVBO");
			throw new IllegalAccessException("OpenGL instance is null in genVBO");
		}
		
		switch(this.mBufferType)
		{
			case VertArray.BUFF_COLOR:
			case VertArray.BUFF_NORMAL:
			case VertArray.BUFF_TEXTURE:
			case VertArray.BUFF_VERTEX_2D:
			case VertArray.BUFF_VERTEX_3D:
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVBO_ID);
				gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER,0,this.mBufferByteSize,mBuff);
			}break;
			case VertArray.BUFF_INDEX:
			{
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mVBO_ID);
				gl11.glBufferSubData(GL11.GL_ELEMENT_ARRAY_BUFFER,0,this.mBufferByteSize,mBuff);
			}break;
		}
		
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		
	}
	
	
	public void setIsUnloaded(boolean isUnloaded)
	{
		this.mIsUnloaded=isUnloaded;
	}
	
	/**
	 * flush runs while mIsUnloaded is still true, so flushVBO generates a new id before the flag
	 * is cleared.
	 */
	public void reload() throws IllegalAccessException
	{
		flush();
		mIsUnloaded=false;
	}
	
	public void free()
	{	
		
		// Unregisters first so the manager no longer reloads this array.
		VertArrayManager.remove(this);
		
		if(mBuff!=null)
		{
			mBuff.clear();
			mBuff=null;
		}
		mCoordCount=0;
		mCoordsSizesCount=0;
		mCoordsSizes=null;
		
		GL10 gl = GLWndManager.getGL();
		// Without a GL instance the id is only forgotten.
		if(gl==null)
		{
			mVBO_ID=-1;
			return;
		}
		
		GL11 gl11=(GL11)gl ;
		// An unloaded id is not deleted, as it is not reused after unloading.
		if(mVBO_ID==-1 || mIsUnloaded)
		{
			mVBO_ID=-1;
			return;
		}
		
		int[] buffers = new int[1];
		buffers[0]=mVBO_ID;
		gl11.glDeleteBuffers(1,buffers,0);
		mVBO_ID=-1;
		
	}
	
	/**
	 * 
	 * @return deep copy of vertexBuffer
	 */
	
	public VertArray getClone()
	{
		// Compacts, then gives a new registered array a copy of the merged coordinates and flushes
		// it, so the clone gets its own buffer and buffer object. With nothing added, mGLCoordType
		// matches no case and the clone stays empty.
		this.comactArrays();
		VertArray n= new VertArray(this.mBufferType,this.mDynamicBuffer,this.mUseVBO);
		switch(this.mGLCoordType)
		{
		case GL10.GL_FLOAT:
		{	
			if(!this.mFloatCoords.isEmpty())
			{
				n.add(mFloatCoords.getFast(0).clone());
				n.flush();
			}
		}break;
		case GL10.GL_FIXED:
		{
			if(!this.mIntCoords.isEmpty())
			{
				n.add(this.mIntCoords.getFast(0).clone());
				n.flush();
			}
		}break;
		case GL10.GL_SHORT:
		case GL10.GL_UNSIGNED_SHORT:
		{
			if(!this.mShortCoords.isEmpty())
			{
				n.add(this.mShortCoords.getFast(0).clone());
				n.flush();
			}
		}break;
		default:
			break;
		}
		
		
		
		return n;
	}
}
