/*
 * Holds a quaternion as a vector part x, y, z and a scalar part w, and supplies products,
 * conjugation, normalization, slerp, and conversions from axis-angle, Euler angles and 4x4
 * matrices and to rotation matrices. Most operations come in two forms: a static one that
 * allocates a new Quat3D, and an instance one that changes this or fills an object the caller
 * passes in. The rotation helpers treat a Vec3D as the pure quaternion (v, 0) and build
 * q·v·conj(q) from the mixed products. Several methods keep intermediates in static scratch
 * objects shared by every instance, so those values only mean something during one call.
 */
package com.zenneTia.math;

public final class Quat3D {
	
	/**
	 * Scratch vectors for MultQuat; being static, every call overwrites them, so their contents
	 * mean nothing between calls.
	 */
	private final static Vec3D vtmp0 = new Vec3D();
	private final static Vec3D vtmp1 = new Vec3D();
	private final static Vec3D vtmp2 = new Vec3D();
	private final static Vec3D vtmp3 = new Vec3D();
	private final static Vec3D vtmp4 = new Vec3D();
	private final static Quat3D qtmp0 = new Quat3D();//Used by mul() and vec3DRotate()
	private final static Quat3D qtmp1 = new Quat3D();//Used by vec3DRotate()
	
	/**
	 * (0,0,0,1) is the identity rotation; both the no-argument constructor and reset() produce it.
	 */
	public float x,y,z,w;

	public Quat3D()
	{
		x=0;
		y=0;
		z=0;
		w=1;
	}
	public Quat3D(float sx,float sy,float sz,float sw)
	{
		x=sx;
		y=sy;
		z=sz;
		w=sw;
	}
	public void reset()
	{
		x=0;
		y=0;
		z=0;
		w=1;
	}
	public void set(Quat3D q)
	{
                    x=q.x;
                    y=q.y;
                    z=q.z;
                    w=q.w;
	}
	public float dot(Quat3D b)
	{
		return x*b.x+y*b.y+z*b.z+w*b.w;
	}
	public static float dot(Quat3D a,Quat3D b)
	{
		return (a.x*b.x+a.y*b.y+a.z*b.z+a.w*b.w);
	}
	public float getAngle()
	{
		// For a unit quaternion this is the rotation angle in [0, 2π]: w = 1 gives 0 and w = 0
		// gives π. Math.acos returns NaN when |w| > 1, which input that is not unit length can
		// cause.
		return (float)(2.0 * Math.acos(w));
	}
	public static float getAngle(Quat3D q)
	{
		return (float)(2.0 * Math.acos(q.w));
	}
	public void add(Quat3D b)
	{
		x+=b.x;
		y+=b.y;
		z+=b.z;
		w+=b.w;
	}
	public static Quat3D add(Quat3D a,Quat3D b)
	{
		Quat3D r=new Quat3D();
		r.x=a.x+b.x;
		r.y=a.y+b.y;
		r.z=a.z+b.z;
		r.w=a.w+b.w;
		return r;
	}
	public void sub(Quat3D b)
	{
		x-=b.x;
		y-=b.y;
		z-=b.z;
		w-=b.w;
	}
	public static Quat3D sub(Quat3D a,Quat3D b)
	{
		Quat3D r=new Quat3D();
		r.x=a.x-b.x;
		r.y=a.y-b.y;
		r.z=a.z-b.z;
		r.w=a.w-b.w;
		return r;
	}
	public void inverse()
	{
		// This is the conjugate, which equals the inverse only when the quaternion has length 1.
		x=-x;
		y=-y;
		z=-z;
	}
	public void getInversed(Quat3D q)
	{
		q.x=-x;
		q.y=-y;
		q.z=-z;
		q.w=w;
	}
	public static Quat3D inverse(Quat3D b)
	{
		Quat3D r=new Quat3D();
		r.x=-b.x;
		r.y=-b.y;
		r.z=-b.z;
		r.w=b.w;
		return r;
	}

	public static Quat3D scale(Quat3D b,float v)
	{
		Quat3D r=new Quat3D();
		r.x=b.x*v;
		r.y=b.y*v;
		r.z=b.z*v;
		r.w=b.w*v;
		return r;
	}
	public void scale(float v)
	{
		x*=v;
		y*=v;
		z*=v;
		w*=v;
	}
	
	public void axisAngleToQuat(float axisX, float axisY, float axisZ, float thetaInRadians) {
		// A rotation by θ is encoded with sin(θ/2) and cos(θ/2), and the result is unit length
		// only if the axis is. Example: axis (0,0,1) and θ = π/2 give z = w ≈ 0.7071.
		float halfTheta = thetaInRadians * 0.5f;
		float cosHalfTheta = (float)Math.cos(halfTheta);
		float sinHalfTheta = (float)Math.sin(halfTheta);
		x = axisX * sinHalfTheta;
		y = axisY * sinHalfTheta;
		z = axisZ * sinHalfTheta;
		w = cosHalfTheta;
	}

	public void axisAngleToQuat(Vec3D axis, float thetaInRadians) {
		float halfTheta = thetaInRadians * 0.5f;
		float cosHalfTheta = (float)Math.cos(halfTheta);
		float sinHalfTheta = (float)Math.sin(halfTheta);
		x = axis.x * sinHalfTheta;
		y = axis.y * sinHalfTheta;
		z = axis.z * sinHalfTheta;
		w = cosHalfTheta;
	}
	
	public void createFromEuler(float ax,float ay,float az)
	{
		// ax fills the role eulerToQuat gives pitch, ay the role of yaw and az the role of roll,
		// so createFromEuler(ax, ay, az) equals eulerToQuat(az, ax, ay); all zero angles give the
		// identity.
		float sp = (float)Math.sin(( ax) * 0.5);
		float cp = (float)Math.cos(( ax) * 0.5);
		float sh = (float)Math.sin(( ay) * 0.5);
		float ch = (float)Math.cos(( ay) * 0.5);
		float sr = (float)Math.sin(( az) * 0.5);
		float cr = (float)Math.cos(( az) * 0.5);

		float chcp = ch * cp;
		float shsp = sh * sp;
		x = sr * chcp - cr * shsp;
		y = cr * sp * ch + sr * cp * sh;
		z = cr * cp * sh - sr * sp * ch;
		w = cr * chcp + sr * shsp;
	}

	public void eulerToQuat(float roll, float pitch, float yaw)
    {
        float cr = (float)Math.cos(roll * 0.5);
        float cp = (float)Math.cos(pitch * 0.5);
        float cy = (float)Math.cos(yaw * 0.5);

        float sr = (float)Math.sin(roll * 0.5);
        float sp = (float)Math.sin(pitch * 0.5);
        float sy = (float)Math.sin(yaw * 0.5);

        float cpcy = cp * cy;
        float spsy = sp * sy;
        
        w = cr * cpcy + sr * spsy;
        x = sr * cpcy - cr * spsy;
        y = cr * sp * cy + sr * cp * sy;
        z = cr * cp * sy - sr * sp * cy;
    }
	
	/**
    * Converts euler angles (in radian) to quaternion
    * @param xRad
    * @param yRad
    * @param zRad
    */
   public static Quat3D eulerToQuat3D(float xRad,float yRad,float zRad)
   {
           // Same formulas as eulerToQuat(xRad, yRad, zRad), evaluated in double, rounded to float
           // only at the end and returned in a new object.
           Quat3D qar=new Quat3D();

           // Assuming the angles are in radians.
           double roll = xRad * 0.5;
           double pitch = yRad * 0.5;
           double yaw = zRad * 0.5;

           double cyaw = Math.cos(yaw);
           double syaw = Math.sin(yaw);
           double croll = Math.cos(roll);
           double sroll = Math.sin(roll);
           double cpitch = Math.cos(pitch);
           double spitch = Math.sin(pitch);

           double cyawcpitch = cyaw*cpitch;
           double syawspitch = syaw*spitch;
           double cyawspitch = cyaw*spitch;
           double syawcpitch = syaw*cpitch;

           qar.w = (float)(cyawcpitch*croll + syawspitch*sroll);
           qar.x = (float)(cyawcpitch*sroll - syawspitch*croll);
       	   qar.y = (float)(cyawspitch*croll + syawcpitch*sroll);
           qar.z = (float)(syawcpitch*croll - cyawspitch*sroll);

           return qar;
   }

	public float magnitude()
	{
		return (float)Math.sqrt(w*w+x*x+y*y+z*z);
	}
	public void normalize() {
		float mag = (float)Math.sqrt(x * x + y * y + z * z + w * w);

		// A zero quaternion is left as it is instead of being divided by zero.
		if (mag > 0f) {
			mag = 1f / mag;
			x *= mag;
			y *= mag;
			z *= mag;
			w *= mag;
		}
	}
	
	/*
	* MULTIPLICATION OF TWO QUATERNIONS  := End = Start1 * Start2
	*/
	public static Quat3D mul(Quat3D q1, Quat3D q2){ 
		// Hamilton product q1·q2. Order matters because quaternion multiplication does not
		// commute: in q1·q2 the rotation of q2 applies first, then that of q1.
		return new Quat3D(
			q1.w * q2.x + q1.x * q2.w + q1.y * q2.z - q1.z * q2.y, 
			q1.w * q2.y + q1.y * q2.w + q1.z * q2.x - q1.x * q2.z, 
			q1.w * q2.z + q1.z * q2.w + q1.x * q2.y - q1.y * q2.x, 
			q1.w * q2.w - q1.x * q2.x - q1.y * q2.y - q1.z * q2.z);
	}
	
	public Quat3D mul(Quat3D q) {
		
		// Replaces this with this·q. The results go through qtmp0 because each formula reads all
		// four original components, and writing x first would corrupt the y, z and w lines. Every
		// component is read before any is written, so q may be this itself.
		qtmp0.x = (w * q.x + x * q.w + ( y * q.z - z * q.y ) );
		qtmp0.y = (w * q.y + y * q.w - ( x * q.z - z * q.x ) );
		qtmp0.z = (w * q.z + z * q.w + ( x * q.y - y * q.x ) );
		qtmp0.w = (w * q.w - ( x * q.x + y * q.y + z * q.z ) );
		x = qtmp0.x;
		y = qtmp0.y;
		z = qtmp0.z;
		w = qtmp0.w;
		
		return this;
	}
	
	public void mul(Vec3D v ) {
	
		// Replaces this with this·(v, 0), treating v as a pure quaternion. The locals hold the
		// results until all four are computed, for the same reason as in mul(Quat3D).
		float xo = ( w * v.x + y * v.z - z * v.y );
		float yo =( w * v.y + z * v.x - x * v.z );
		float zo = ( w * v.z + x * v.y - y * v.x );
		float wo = -( x * v.x + y * v.y + z * v.z );
		x = xo;
		y = yo;
		z = zo;
		w = wo;
		
	}
	
	public static Quat3D mul(Vec3D v, Quat3D q ) {
		
		// (v, 0)·q, returned in a new object.
		return new Quat3D( 
			(q.w * v.x + q.z * v.y - q.y * v.z ), 
			(q.w * v.y + q.x * v.z - q.z * v.x ), 
			(q.w * v.z + q.y * v.x - q.x * v.y ),
			-(q.x * v.x + q.y * v.y + q.z * v.z ) );
	}
	
	public static Quat3D mul(Quat3D q, Vec3D v ) {
		
		// q·(v, 0), returned in a new object; the instance mul(Vec3D) computes the same product in
		// place.
		return new Quat3D( 
			(q.w * v.x + q.y * v.z - q.z * v.y ), 
			(q.w * v.y + q.z * v.x - q.x * v.z ), 
			(q.w * v.z + q.x * v.y - q.y * v.x ),
			-(q.x * v.x + q.y * v.y + q.z * v.z ) );		
	}

	public static Vec3D vec3DRotate(Quat3D q, Vec3D v) {
		
		// Computes q·(v, 0)·conj(q) and keeps the vector part. The conjugate takes the place of
		// the inverse, so q must be unit length for a pure rotation. Each call allocates three
		// temporaries.
		Quat3D t = mul(mul(q, v), inverse(q) );
		return new Vec3D( t.x, t.y, t.z );
		
	}
	
	public void vec3DRotate(final Vec3D v,Vec3D vRes) {
		// Builds conj(this)·(v, 0)·this in qtmp1, the reverse order of the static vec3DRotate, so
		// for a unit quaternion it turns v by the opposite rotation. v is fully read before vRes
		// is written, so both may be the same object.
		getInversed(qtmp1);
		qtmp1.mul(v);
		qtmp1.mul(this);
		vRes.x = qtmp1.x;
		vRes.y = qtmp1.y;
		vRes.z = qtmp1.z;
	}

	public void matrix4x4ToQuat(float[] m) {
		// the trace is the sum of the diagonal elements
		float tr = m[0] + m[5] + m[ 10];
		float[] q;
		q = new float[4];
		int[] nxt = { 1, 2, 0 };
		// check the diagonal
		if (tr > 0.0)
		{
			// With a positive trace, tr + 1 = 4w², so s = 2w and w = s/2. s then becomes 1/(4w),
			// so each off-diagonal difference (4wx, 4wy, 4wz) divides back to x, y, z. Identity:
			// tr = 3, s = 2, w = 1, x = y = z = 0.
			float s = (float)Math.sqrt (tr + 1.0);
			w = s / 2.0f; // w
			s = 0.5f / s;
			x = (m[9] - m[6]) * s; // x
			y = (m[2] - m[8]) * s; // y
			z = (m[4] - m[1]) * s; // z
		}
		else
		{
			// diagonal is negative
			int i = 0;
			// The largest diagonal element picks i, the component with the biggest magnitude, so
			// the square root and the later division use the largest available value. nxt cycles
			// 0→1→2→0 to give the other two axes.
			if (m[5] > m[0]) i = 1;
			if (m[ 10] > m[i*4+i]) i = 2;
			int j = nxt[i];
			int k = nxt[j];

			// s = 2|q_i|. Example: a 180° turn about x has diagonal (1, −1, −1), so tr = −1, i =
			// 0, s = sqrt(1 + 2 + 1) = 2 and q[0] = 1; the zero off-diagonals leave w = y = z = 0.
			float s = (float)Math.sqrt ((m[i*4+i] - (m[j*4+j] + m[k*4+k])) + 1.0);

			q[i] = 0.5f * s;

			// The zero check keeps a degenerate matrix from dividing by zero; otherwise s becomes
			// 1/(4q_i), as in the positive-trace branch.
			if (s != 0.0f) s = 0.5f / s;

			q[3] = (m[k*4+j] - m[j*4+k]) * s;
			q[j] = (m[j*4+i] + m[i*4+j]) * s;
			q[k] = (m[k*4+i] + m[i*4+k]) * s;
			x = q[0];
			y = q[1];
			z = q[2];
			w = q[3];
		}
	}
	
	public static final Quat3D MultQuat(final Quat3D q1,final Quat3D q2) //  multiply quaternions
	{
		final Quat3D q3=new Quat3D();
		// Vector form of the product: w = w1w2 − v1·v2 and v = v1×v2 + w1v2 + w2v1, built in the
		// static vtmp scratch vectors. Unlike mul, the result is normalized before it is returned.
		vtmp0.x = q1.x;
		vtmp0.y = q1.y;
		vtmp0.z = q1.z;
		vtmp1.x = q2.x;
		vtmp1.y = q2.y;
		vtmp1.z = q2.z;
		q3.w = q1.w*q2.w-Vec3D.dot(vtmp0,vtmp1);
		Vec3D.cross(vtmp0,vtmp1,vtmp2);

		vtmp3.x = q1.w * q2.x;
		vtmp3.y = q1.w * q2.y;
		vtmp3.z = q1.w * q2.z;
		vtmp4.x = q2.w * q1.x;
		vtmp4.y = q2.w * q1.y;
		vtmp4.z = q2.w * q1.z;
		
		q3.x = vtmp2.x + vtmp3.x + vtmp4.x;
		q3.y = vtmp2.y + vtmp3.y + vtmp4.y;
		q3.z = vtmp2.z + vtmp3.z + vtmp4.z;
		q3.normalize();
		return (q3);
	}
	public Quat3D interpolateTo(Quat3D target,float t)
	{
		float scale;
		float invscale;

		// dot is the cosine of the 4D angle θ between the quaternions. The slerp weights are
		// sin((1−t)θ)/sinθ and sin(tθ)/sinθ, so t = 0 returns this and t = 1 returns target or
		// −target. Example: dot = 0 and t = 0.5 give θ = π/2 and both weights ≈ 0.7071.
		float dot = dot(target);

		// Perform a linear interpolation when cosTheta is close to 1 to avoid side effect of sin(angle) becoming a zero denominator
		if((1.0 - Math.abs(dot)) >= (1.1920928955078125e-07))
		{
			// SLERP 
			double theta = Math.acos(Math.abs(dot));
			double invsintheta = 1.0 / Math.sin(theta);
			scale = (float)(Math.sin((1.0 - t) * theta) * invsintheta);
			invscale = (float)(Math.sin(t * theta) * invsintheta);
		}
		else
		{
			// LERP
			scale = 1.0f - t;
			// Here the inputs are nearly parallel, so the linear blend, which is not renormalized,
			// stays close to unit length. The threshold is 2^-23.
			invscale = t;
		}

		Quat3D result;
		// Shortest
		if(dot < 0.0)
		{
			// A negative dot means target lies on the opposite hemisphere. Subtracting its
			// weighted copy blends toward −target, the same rotation reached by the shorter arc,
			// which is consistent with θ having been taken from |dot|.
			result = new Quat3D(
						x * scale - target.x * invscale,
						y * scale - target.y * invscale, 
						z * scale - target.z * invscale, 
						w * scale - target.w * invscale
					);
		}
		else
		{
			result = new Quat3D(x * scale + target.x * invscale, y * scale + target.y * invscale, z * scale + target.z * invscale, w * scale + target.w * invscale);
		}

		return result;
	}
	public void interpolateTo(Quat3D target,float t,Quat3D result)
	{
		float scale;
		float invscale;

		// Same computation as the allocating overload, written into result. Each component reads
		// only its own pair (x and target.x, and so on) before writing it, so result may be this
		// or target.
		float dot = dot(target);

		// Perform a linear interpolation when cosTheta is close to 1 to avoid side effect of sin(angle) becoming a zero denominator
		if((1.0 - Math.abs(dot)) >= (1.1920928955078125e-07))
		{
			// SLERP 
			double theta = Math.acos(Math.abs(dot));
			double invsintheta = 1.0 / Math.sin(theta);
			scale = (float)(Math.sin((1.0 - t) * theta) * invsintheta);
			invscale = (float)(Math.sin(t * theta) * invsintheta);
		}
		else
		{
			// LERP
			scale = 1.0f - t;
			invscale = t;
		}

		// Shortest
		if(dot < 0.0)
		{
			result.x = x * scale - target.x * invscale; 
			result.y = y * scale - target.y * invscale; 
			result.z = z * scale - target.z * invscale; 
			result.w = w * scale - target.w * invscale;
		}
		else
		{
			result.x = x * scale + target.x * invscale; 
			result.y = y * scale + target.y * invscale;  
			result.z = z * scale + target.z * invscale; 
			result.w = w * scale + target.w * invscale; 
		}

	}
    public float getAxisAngle(Vec3D axis) {
        // Normalization
		float scale = (float)Math.sqrt(x * x + y * y + z * z);
		axis.x = x / scale;
		axis.y = y / scale;
		axis.z = z / scale;
		return (float)(Math.acos(w) * 2.0f);
    }
	
	public Matrix4x4 getMatrix() {
		float x2 = x * x;
		float y2 = y * y;
		float z2 = z * z;
		float xy = x * y;
		float xz = x * z;
		float yz = y * z;
		float wx = w * x;
		float wy = w * y;
		float wz = w * z;
		
		// The arguments list the rotation matrix R of a unit quaternion row by row, with zero
		// translation; for example, row 0 is 1−2(y²+z²), 2(xy−wz), 2(xz+wy).
		return new Matrix4x4(1.0f - 2.0f * (y2 + z2) ,	2.0f * (xy - wz),			2.0f * (xz + wy), 			0, 
							2.0f * (xy + wz),			1.0f - 2.0f * (x2 + z2),	2.0f * (yz - wx),			0, 
							2.0f * (xz - wy),			2.0f * (yz + wx),			1.0f - 2.0f * (x2 + y2),	0, 
							0, 							0,							0,							1 );
		
	}
	
	public void toMatrix(Matrix4x4 m) {
		
		float xx = x * x;
		float yy = y * y;
		float zz = z * z;
		
		float xy = x * y;
		float xz = x * z;
		float yz = y * z;
		
		float wx = w * x;
		float wy = w * y;
		float wz = w * z;
		
		// Stores R column by column as m[col*4+row]: m[1] holds row 1, column 0, which is 2(xy +
		// wz). The translation is zeroed and m[15] is 1.
		m.m[ 0] = (1.0f - 2.0f * ( yy + zz ));	m.m[ 1] = (2.0f * ( xy + wz ));			m.m[ 2] = (2.0f * ( xz - wy )); 		m.m[ 3] = 0;
		m.m[ 4] = (2.0f * ( xy - wz ));			m.m[ 5] = (1.0f - 2.0f * ( xx + zz ));	m.m[ 6] = (2.0f * ( yz + wx ));  	m.m[ 7] = 0;
		m.m[ 8] = (2.0f * ( xz + wy ));			m.m[ 9] = (2.0f * ( yz - wx ));			m.m[10] = (1.0f - 2.0f * ( xx + yy )); m.m[11] = 0;
		m.m[12] = 0;								m.m[13] = 0;								m.m[14] = 0;							m.m[15] = 1;
		
	}
	
	public void toMatrixTransposed(Matrix4x4 m) {
		
		float xx = x * x;
		float yy = y * y;
		float zz = z * z;
		
		float xy = x * y;
		float xz = x * z;
		float yz = y * z;
		
		float wx = w * x;
		float wy = w * y;
		float wz = w * z;
		
		// Same entries as toMatrix in transposed places, m[row*4+col] = R[row][col]; this is the
		// layout matrix4x4ToQuat reads back.
		m.m[ 0] = (1.0f - 2.0f * ( yy + zz ));	m.m[ 4] = (2.0f * ( xy + wz ));			m.m[ 8] = (2.0f * ( xz - wy )); 		m.m[12] = 0;
		m.m[ 1] = (2.0f * ( xy - wz ));			m.m[ 5] = (1.0f - 2.0f * ( xx + zz ));	m.m[ 9] = (2.0f * ( yz + wx ));  	m.m[13] = 0;
		m.m[ 2] = (2.0f * ( xz + wy ));			m.m[ 6] = (2.0f * ( yz - wx ));			m.m[10] = (1.0f - 2.0f * ( xx + yy )); m.m[14] = 0;
		m.m[ 3] = 0;								m.m[ 7] = 0;								m.m[11] = 0;							m.m[15] = 1;
		
	}
	
}
