/*
 * Holds a 4x4 float matrix as a column-major array, where row i and column j sit at index j*4+i,
 * and changes it in place. A matrix starts as identity or a copied array. It can then be rewritten
 * as a rotation from an axis-angle pair, a quaternion or an eye/target/up triple, and
 * multByMatrix, transpose and inverse change it further. The in-place operations first copy the
 * current values into one static scratch matrix, and lookAt works in three static scratch vectors,
 * so every instance shares that storage.
 */
package com.zenneTia.math;

public final class Matrix4x4 
{
	/**
	 * Public and final: callers may read or write entries directly, but the array itself is never
	 * replaced, so references to it stay valid.
	 */
	public final float[] m = new float[16];
	/**
	 * Scratch copy of the left operand for multByMatrix, transpose and inverse; shared by all
	 * instances, so each of those calls overwrites it.
	 */
	private static final Matrix4x4 mTemp0 = new Matrix4x4();
	private static final Vec3D mTmpRi = new Vec3D();
	private static final Vec3D mTmpUp = new Vec3D();
	private static final Vec3D mTmpFo = new Vec3D();
	
	
	public Matrix4x4()
	{
		loadIdentity();
	}
	
	public Matrix4x4(float p_m0, float p_m1, float p_m2, float p_m3, 
				     float p_m4, float p_m5, float p_m6, float p_m7, 
				     float p_m8, float p_m9, float p_m10, float p_m11, 
				     float p_m12, float p_m13, float p_m14, float p_m15)
	{
		m[0] = p_m0;
		m[1] = p_m1;	
		m[2] = p_m2;	
		m[3] = p_m3;	
		m[4] = p_m4;
		m[5] = p_m5;
		m[6] = p_m6;
		m[7] = p_m7;
		m[8] = p_m8;
		m[9] = p_m9;
		m[10] = p_m10;
		m[11] = p_m11;
		m[12] = p_m12;
		m[13] = p_m13;
		m[14] = p_m14;
		m[15] = p_m15;
	}

	/**
	 * The array must have at least 16 entries; copy reads indices 0 through 15.
	 */
	public Matrix4x4( float[] mat4x4Array )
	{
		copy( mat4x4Array );
	}
	
	public void zero()
	{
		m[0] = 0.0f;
		m[1] = 0.0f;	
		m[2] = 0.0f;	
		m[3] = 0.0f;	
		m[4] = 0.0f;
		m[5] = 0.0f;
		m[6] = 0.0f;
		m[7] = 0.0f;
		m[8] = 0.0f;
		m[9] = 0.0f;
		m[10] = 0.0f;
		m[11] = 0.0f;
		m[12] = 0.0f;
		m[13] = 0.0f;
		m[14] = 0.0f;
		m[15] = 0.0f;
	}

	public void loadIdentity()
	{
		m[0] = 1.0f;
		m[1] = 0.0f;	
		m[2] = 0.0f;	
		m[3] = 0.0f;	
		m[4] = 0.0f;
		m[5] = 1.0f;
		m[6] = 0.0f;
		m[7] = 0.0f;
		m[8] = 0.0f;
		m[9] = 0.0f;
		m[10] = 1.0f;
		m[11] = 0.0f;
		m[12] = 0.0f;
		m[13] = 0.0f;
		m[14] = 0.0f;
		m[15] = 1.0f;
	}
	
	public void copy( float[] m4x4 )
	{
		m[0] = m4x4[0];
		m[1] = m4x4[1];	
		m[2] = m4x4[2];	
		m[3] = m4x4[3];	
		m[4] = m4x4[4];
		m[5] = m4x4[5];
		m[6] = m4x4[6];
		m[7] = m4x4[7];
		m[8] = m4x4[8];
		m[9] = m4x4[9];
		m[10] = m4x4[10];
		m[11] = m4x4[11];
		m[12] = m4x4[12];
		m[13] = m4x4[13];
		m[14] = m4x4[14];
		m[15] = m4x4[15];
	}

	public void copy( Matrix4x4 m4 )
	{
		float[] m4x4 = m4.m;
		m[0] = m4x4[0];
		m[1] = m4x4[1];	
		m[2] = m4x4[2];	
		m[3] = m4x4[3];	
		m[4] = m4x4[4];
		m[5] = m4x4[5];
		m[6] = m4x4[6];
		m[7] = m4x4[7];
		m[8] = m4x4[8];
		m[9] = m4x4[9];
		m[10] = m4x4[10];
		m[11] = m4x4[11];
		m[12] = m4x4[12];
		m[13] = m4x4[13];
		m[14] = m4x4[14];
		m[15] = m4x4[15];
	}
	
	/**
	 * Replaces this matrix with this times the argument, both column-major: result column c is
	 * this matrix applied to column c of the argument, so m[0] is row 0 of this dotted with
	 * m4x4[0..3].
	 */
	public void multByMatrix( float[] m4x4 )
	{
		//column-major float[16]; indices are written out instead of computed
		mTemp0.copy( m );
		m[0] = mTemp0.m[0]*m4x4[0] + mTemp0.m[4]*m4x4[1] + mTemp0.m[8]*m4x4[2]  + mTemp0.m[12]*m4x4[3];
		m[1] = mTemp0.m[1]*m4x4[0] + mTemp0.m[5]*m4x4[1] + mTemp0.m[9]*m4x4[2]  + mTemp0.m[13]*m4x4[3];
		m[2] = mTemp0.m[2]*m4x4[0] + mTemp0.m[6]*m4x4[1] + mTemp0.m[10]*m4x4[2]  + mTemp0.m[14]*m4x4[3];
		m[3] = mTemp0.m[3]*m4x4[0] + mTemp0.m[7]*m4x4[1] + mTemp0.m[11]*m4x4[2]  + mTemp0.m[15]*m4x4[3];
		
		m[4] = mTemp0.m[0]*m4x4[4] + mTemp0.m[4]*m4x4[5] + mTemp0.m[8]*m4x4[6]  + mTemp0.m[12]*m4x4[7];
		m[5] = mTemp0.m[1]*m4x4[4] + mTemp0.m[5]*m4x4[5] + mTemp0.m[9]*m4x4[6]  + mTemp0.m[13]*m4x4[7];
		m[6] = mTemp0.m[2]*m4x4[4] + mTemp0.m[6]*m4x4[5] + mTemp0.m[10]*m4x4[6]  + mTemp0.m[14]*m4x4[7];
		m[7] = mTemp0.m[3]*m4x4[4] + mTemp0.m[7]*m4x4[5] + mTemp0.m[11]*m4x4[6]  + mTemp0.m[15]*m4x4[7];
		
		m[8] = mTemp0.m[0]*m4x4[8] + mTemp0.m[4]*m4x4[9] + mTemp0.m[8]*m4x4[10]  + mTemp0.m[12]*m4x4[11];
		m[9] = mTemp0.m[1]*m4x4[8] + mTemp0.m[5]*m4x4[9] + mTemp0.m[9]*m4x4[10]  + mTemp0.m[13]*m4x4[11];
		m[10] = mTemp0.m[2]*m4x4[8] + mTemp0.m[6]*m4x4[9] + mTemp0.m[10]*m4x4[10]  + mTemp0.m[14]*m4x4[11];
		m[11] = mTemp0.m[3]*m4x4[8] + mTemp0.m[7]*m4x4[9] + mTemp0.m[11]*m4x4[10]  + mTemp0.m[15]*m4x4[11];
		
		m[12] = mTemp0.m[0]*m4x4[12] + mTemp0.m[4]*m4x4[13] + mTemp0.m[8]*m4x4[14]  + mTemp0.m[12]*m4x4[15];
		m[13] = mTemp0.m[1]*m4x4[12] + mTemp0.m[5]*m4x4[13] + mTemp0.m[9]*m4x4[14]  + mTemp0.m[13]*m4x4[15];
		m[14] = mTemp0.m[2]*m4x4[12] + mTemp0.m[6]*m4x4[13] + mTemp0.m[10]*m4x4[14]  + mTemp0.m[14]*m4x4[15];
		m[15] = mTemp0.m[3]*m4x4[12] + mTemp0.m[7]*m4x4[13] + mTemp0.m[11]*m4x4[14]  + mTemp0.m[15]*m4x4[15];
		
	}
	
	public void transpose()
	{
		// Without the snapshot, swapping m[1] and m[4] in place would lose one of them.
		mTemp0.copy( m );
		
		m[0] = mTemp0.m[0];
		m[1] = mTemp0.m[4];	
		m[2] = mTemp0.m[8];	
		m[3] = mTemp0.m[12];	
		
		m[4] = mTemp0.m[1];
		m[5] = mTemp0.m[5];
		m[6] = mTemp0.m[9];
		m[7] = mTemp0.m[13];
		
		m[8] = mTemp0.m[2];
		m[9] = mTemp0.m[6];
		m[10] = mTemp0.m[10];
		m[11] = mTemp0.m[14];
		
		m[12] = mTemp0.m[3];
		m[13] = mTemp0.m[7];
		m[14] = mTemp0.m[11];
		m[15] = mTemp0.m[15];
			
	}

	/**
	 * Gives a true inverse only for a rigid transform whose upper 3x3 is orthonormal; scale or
	 * shear yields a wrong result.
	 */
	public void inverse()
	{
		mTemp0.copy( m );
		
		//transposes the upper 3x3 rotation part and sets the translation to minus the transposed rotation times it;
		//the bottom row is left untouched
		m[0] = mTemp0.m[0];
		m[1] = mTemp0.m[4];	
		m[2] = mTemp0.m[8];	
		
		m[4] = mTemp0.m[1];
		m[5] = mTemp0.m[5];
		m[6] = mTemp0.m[9];
		
		m[8] = mTemp0.m[2];
		m[9] = mTemp0.m[6];
		m[10] = mTemp0.m[10];
		
		// Example: identity rotation with translation (1,2,3) gives translation (-1,-2,-3).
		m[12] = -(mTemp0.m[0]*mTemp0.m[12] + mTemp0.m[1]*mTemp0.m[13] + mTemp0.m[2]*mTemp0.m[14]);
		m[13] = -(mTemp0.m[4]*mTemp0.m[12] + mTemp0.m[5]*mTemp0.m[13] + mTemp0.m[6]*mTemp0.m[14]);
		m[14] = -(mTemp0.m[8]*mTemp0.m[12] + mTemp0.m[9]*mTemp0.m[13] + mTemp0.m[10]*mTemp0.m[14]);
	}
	
	/**
	 * Overwrites the matrix with a pure rotation and clears the translation. The axis must be unit
	 * length, or the quaternion is not unit and the matrix gains scale.
	 */
	public void matrixFromAxisAngle( Vec3D axis, float theta )
	{
		// The half angle is used because a unit quaternion encodes a rotation of theta as
		// cos(theta/2) and sin(theta/2) times the axis.
		float ca =(float) Math.cos( theta * 0.5f );
        float sa =(float) Math.sin( theta * 0.5f );

        Quat3D q = new Quat3D();
        
        // Set the Quaternion to the supplied axis and angle (in radians).
        q.x = axis.x * sa;
        q.y = axis.y * sa;
        q.z = axis.z * sa;
        q.w = ca;
        
        //transform q to matrix
        float xs = q.x * 2 ;
        float ys = q.y * 2 ;
        float zs = q.z * 2 ;
        
        float wx = q.w * xs;
        float wy = q.w * ys;
        float wz = q.w * zs;
        
        float xx = q.x * xs;
        float xy = q.x * ys;
        float xz = q.x * zs;
        
        float yy = q.y * ys;
        float yz = q.y * zs;
        float zz = q.z * zs;
        
        // Example: theta = pi about (0,0,1) gives q = (0,0,1,~0), so zz = 2, m[0] = 1-2 = -1, m[5]
        // = -1 and m[10] = 1.
        m[0] = 1 - (yy + zz);
        m[1] = xy - wz;
        m[2] = xz + wy;
        
        m[4] = xy + wz;
        m[5] = 1 - (xx + zz);
        m[6] = yz - wx;
        
        m[8] = xz - wy;
        m[9] = yz + wx;
        m[10] = 1 - (xx + yy);
        
        // Clears the fourth row and the translation, so any earlier position in the matrix is
        // lost.
        m[11] = m[7] = m[3] = m[14] = m[13] = m[12] = 0;
        m[15] = 1;
  
	}
	
	/**
	 * Same rotation formula as the axis-angle builders, taken from a quaternion assumed to be unit
	 * length; the identity quaternion (0,0,0,1) gives the identity matrix.
	 */
	public void quatToMatrix( Quat3D q )
	{
		float x2 = q.x+q.x;
	    float y2 = q.y+q.y;
	    float z2 = q.z+q.z;
	    
        float xx = q.x * x2;
        float xy = q.x * y2;
        float xz = q.x * z2;

        float yy = q.y * y2;
        float yz = q.y * z2;
        float zz = q.z * z2;
            
        float wx = q.w * x2;
        float wy = q.w * y2;
        float wz = q.w * z2;

       m[0] = 1.0f - (yy + zz);
       m[1] = xy - wz;
       m[2] = xz + wy;
       m[3] = 0.0f;
          
       m[4] = xy + wz;
       m[5] = 1.0f - (xx + zz);
       m[6] = yz - wx;
       m[7] = 0.0f;
            
       m[8] = xz - wy;
       m[9] = yz + wx;
       m[10] = 1.0f - (xx + yy);
       m[11] = 0.0f;
         
       m[12] = 0.0f;
       m[13] = 0.0f;
       m[14] = 0.0f;
       m[15] = 1.0f;		
	}

	/**
	 * Builds the same matrix as matrixFromAxisAngle and also returns the newly allocated
	 * quaternion, so the caller can keep the rotation in both forms.
	 */
	public Quat3D axisAngleToMatrix( Vec3D axis, float angle )
	{
		Quat3D q = new Quat3D();
		float ca =(float) Math.cos( angle * 0.5f );
        float sa =(float) Math.sin( angle * 0.5f );


        
        // Set the Quaternion to the supplied axis and angle (in radians).
        q.x = axis.x * sa;
        q.y = axis.y * sa;
        q.z = axis.z * sa;
        q.w = ca;
        
        //transform q to matrix
        float xs = q.x * 2 ;
        float ys = q.y * 2 ;
        float zs = q.z * 2 ;
        
        float wx = q.w * xs;
        float wy = q.w * ys;
        float wz = q.w * zs;
        
        float xx = q.x * xs;
        float xy = q.x * ys;
        float xz = q.x * zs;
        
        float yy = q.y * ys;
        float yz = q.y * zs;
        float zz = q.z * zs;
        
        m[0] = 1 - (yy + zz);
        m[1] = xy - wz;
        m[2] = xz + wy;
        
        m[4] = xy + wz;
        m[5] = 1 - (xx + zz);
        m[6] = yz - wx;
        
        m[8] = xz - wy;
        m[9] = yz + wx;
        m[10] = 1 - (xx + yy);
        
        m[11] = m[7] = m[3] = m[14] = m[13] = m[12] = 0;
        m[15] = 1;
     	
        return q;
	}

	/**
	 * Writes only an orientation: the three axes go into columns 0, 1 and 2, and the translation
	 * is zero, so AEye's position itself is not stored.
	 */
	public void lookAt( Vec3D AEye, Vec3D APoint, Vec3D ANormal )
	{
	  // The forward axis comes from the difference of APoint and AEye, normalized so the cross
	  // products below stay unit scaled.
	  Vec3D.sub( APoint,  AEye, mTmpFo );
	  mTmpFo.normalize();
	  mTmpUp.set( ANormal );
	  mTmpUp.normalize();

	  Vec3D.cross( mTmpUp, mTmpFo, mTmpRi );
	  mTmpRi.normalize();
	
	  // Up is derived again from forward and right, so the stored axes are mutually perpendicular
	  // even when ANormal is not perpendicular to forward.
	  Vec3D.cross( mTmpFo, mTmpRi, mTmpUp );
	  mTmpUp.normalize();


	  m[0] = mTmpRi.x;
	  m[1] = mTmpRi.y;
	  m[2] = mTmpRi.z;
	  m[3] = 0.0f;
	
	  m[4] = mTmpUp.x;
	  m[5] = mTmpUp.y;
	  m[6] = mTmpUp.z;
	  m[7] = 0.0f;
	
	  m[8] = mTmpFo.x;
	  m[9] = mTmpFo.y;
	  m[10] = mTmpFo.z;
	  m[11] = 0.0f;
	
	  m[12] = 0.0f;
	  m[13] = 0.0f;
	  m[14] = 0.0f;
	  m[15] = 1.0f;
	
	}

	/**
	 * Writes Vec into rows 0 to 2 of column axis; axis 3 would write the translation at m[12..14].
	 */
	public static void setAxis( Matrix4x4 mat, int axis, Vec3D Vec )
	{
		setElement( mat, 0, axis,  Vec.x );
		setElement( mat, 1, axis, Vec.y );
		setElement( mat, 2, axis,  Vec.z );
	}

	/**
	 * i is the row and j the column; for example i=1, j=2 maps to m[9].
	 */
	public static void setElement( Matrix4x4 mat, int i, int j, float Value )
	{
	   mat.m[j * 4 + i] = Value;
	}
	
	public static float getElement( Matrix4x4 mat, int i, int j )
	{
		return mat.m[j * 4 + i];
	}

}
