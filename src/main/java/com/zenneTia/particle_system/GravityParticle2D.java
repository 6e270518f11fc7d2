/*
 * A point particle advanced in explicit steps: the accumulated force plus a constant gravity term
 * change the speed, the frictionAccel terms add a fixed acceleration, and the new speed then moves
 * the position.
 */
package com.zenneTia.particle_system;

public class GravityParticle2D {
	public float x,y;
    public float speedX,speedY;
    public float scale=1.0f;
    public float mass=1.0f,forceX,forceY;    
    public float frictionAccelX=0.0f;
    public float frictionAccelY=0.0f;
    public float w,h;
    public float r, g, b, a;
    public int mID;
    public int time;
    public boolean activated;
    
    public GravityParticle2D(){
    	resetPhysProps();
    	resetColor();
    }
    
    public void addForce(float aFX,float aFY) {
        forceX+=aFX;
        forceY+=aFY;
    }    
    
    public void setMass(float amass) {
        mass=amass;
    }    

    public void resetPhysProps(){
    	speedX=0.0f;  
    	speedY=0.0f;    	
    	frictionAccelX=0.0f;
    	frictionAccelY=0.0f;    	
    	mass=1.0f;    
    	forceX=0.0f;
    	forceY=0.0f;    	
    }

    public void update(final float dt_1f_by_1000f){
		final float gravForce=9.81f;//m/s2
		//compute acceleration

		speedX+=(forceX/mass *dt_1f_by_1000f);
    	// Gravity 9.81 is added to the y force and pulls toward +y; from rest with mass 1 and dt
    	// 0.015, speedY gains 0.147 and y moves about 0.0022.
    	speedY+=((forceY+gravForce)/mass*dt_1f_by_1000f);  
    	
    	//apply frictions
    	speedX+=frictionAccelX*dt_1f_by_1000f;
    	speedY+=frictionAccelY*dt_1f_by_1000f;    
    	
    	//compute position
    	x+=speedX*dt_1f_by_1000f;
    	y+=speedY*dt_1f_by_1000f;

    	// The forces are cleared after each step, so an addForce call affects only the next
    	// update.
    	forceX=0.0f;
    	forceY=0.0f;
    }

    public void resetColor(){
    	r=1.0f;
    	g=1.0f;
    	b=1.0f;
    	a=1.0f;
    }
   
}
