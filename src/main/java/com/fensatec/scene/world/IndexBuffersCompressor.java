/*
 * Copies the index buffers of several sectors one after another into a single shared index buffer,
 * recording where each one lands. Everything added is then drawn with one glDrawElements call from
 * that buffer's VBO. setupSize must reserve enough room first, because addIndexBuffer writes at
 * growing offsets. clear only resets the bookkeeping.
 */
package com.fensatec.scene.world;

import com.zenneTia.geometry.mesh_geometry.Mesh3DIndexBuffer;
import com.zenneTia.gl.GLWndManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class IndexBuffersCompressor
{
 /**
  * Each entry records where one source buffer was copied. For sources of 6 and 9 indices the
  * entries are (offset 0, size 6, next 6) and (6, 9, 15).
  */
 public final static class SectorInfo
 {
  Mesh3DIndexBuffer indexBufferPointer;
  
  int offset;
  int size;
  int nextOffset;
 }

 private ArrayList<SectorInfo> indexBuffersInfo;

 public Mesh3DIndexBuffer visibleIndices;
 public int coordCount;

 public IndexBuffersCompressor()
 {
  indexBuffersInfo = new ArrayList<SectorInfo>();
  visibleIndices   = new Mesh3DIndexBuffer(true, GLWndManager.VBO_ENABLE);
    
  coordCount = 0;
 }

 public void setupSize(int size)
 {
  visibleIndices.add(new short[size]);
  visibleIndices.flush();
 }

 public void addIndexBuffer(Mesh3DIndexBuffer ib)
 {
  if(ib!=null)
  {
   SectorInfo info = new SectorInfo();
   info.offset  = coordCount;
   info.size    = ib.getCoordCount();
   coordCount  += info.size;
   info.nextOffset = coordCount;
   info.indexBufferPointer = ib;
   
   // If several sources have atlases, the last one added wins, and the whole combined range is
   // drawn with it.
   if (ib.mAtlas!=null) visibleIndices.mAtlas=ib.mAtlas;
   
   visibleIndices.update(ib.getShortArray(), info.offset, info.size);
   indexBuffersInfo.add(info);
  }
 }

 public void clear()
 {
  indexBuffersInfo.clear();
  coordCount=0;
 }

 public void free()
 {
  clear();
  visibleIndices.free();
  visibleIndices=null;
 }

 public void update()
 {
 }

 public void drawVisibleSectors(GL11 gl)
 {
  // Drawing happens only with an atlas and VBO use. Indices 0 to coordCount are drawn as
  // triangles, so every added buffer is drawn as a single batch.
  if (visibleIndices.mAtlas!=null && visibleIndices.mUseVBO) {
   visibleIndices.mAtlas.bindTexture(gl,false);
   gl.glBindBuffer(gl.GL_ELEMENT_ARRAY_BUFFER, visibleIndices.mVBO_ID); 
   gl.glDrawElements(GL10.GL_TRIANGLES, coordCount, visibleIndices.mGLCoordType, 0);
  }
 }
}
