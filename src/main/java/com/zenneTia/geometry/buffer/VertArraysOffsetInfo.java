/*
 * Snapshots, at construction, how many coordinates each given VertArray holds; the counts are not
 * updated when the arrays later change. free only drops the references.
 */
package com.zenneTia.geometry.buffer;

public final class VertArraysOffsetInfo {
	
	public VertArray mVertsCoords;
	public VertArray mTexCoords;
	public VertArray mColorCoords;
	
	public int mVertexCoordsOffset;
	public int mTextureCoordsOffset;
	public int mIndicesCoordsOffset;
	public int mColorCoordsOffset;
	
	public VertArraysOffsetInfo(VertArray vertsCoordsBuff, VertArray texCoordsBuff)
	{
		this.mVertsCoords=vertsCoordsBuff;
		this.mTexCoords=texCoordsBuff;
		this.mVertexCoordsOffset=this.mVertsCoords.getCoordCount();
		this.mTextureCoordsOffset=this.mTexCoords.getCoordCount();
		// Texture coordinates have two per vertex, so halving gives the vertex count: 8 texture
		// coordinates give index offset 4.
		this.mIndicesCoordsOffset=this.mTextureCoordsOffset>>1;
	}
	
	public VertArraysOffsetInfo(VertArray vertsCoordsBuff, VertArray texCoordsBuff, VertArray colorCoordsBuff)
	{
		this.mVertsCoords=vertsCoordsBuff;
		this.mTexCoords=texCoordsBuff;
		this.mColorCoords=colorCoordsBuff;
		this.mVertexCoordsOffset=this.mVertsCoords.getCoordCount();
		this.mTextureCoordsOffset=this.mTexCoords.getCoordCount();
		this.mColorCoordsOffset=this.mColorCoords.getCoordCount();
		this.mIndicesCoordsOffset=this.mTextureCoordsOffset>>1;
	}
	
	public void free()
	{
		this.mVertsCoords=null;
		this.mTexCoords=null;
		this.mColorCoords=null;
	}
}
