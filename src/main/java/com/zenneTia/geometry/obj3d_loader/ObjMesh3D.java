/*
 * Loads a Wavefront OBJ model through ObjLoader, filters it, and turns it into either an ObjMesh3D
 * or a GPU-ready Mesh3D. Loading runs a fixed pipeline: drop faces whose texture name lacks
 * ".bmp", is marked ENTITY_REMOVE or has fewer than three vertices, rebuild the triangles with
 * unshared vertices, shift texture coordinates into their atlas, then merge groups by name and
 * faces by material. vertices and textureCoords are parallel lists read with the same vertex ID
 * stored in each face. The Mesh3D path flattens these lists into float arrays and batches face
 * indices into one submesh per texture atlas.
 */
package com.zenneTia.geometry.obj3d_loader;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.geometry.mesh_geometry.Mesh3D;
import com.zenneTia.geometry.mesh_geometry.Mesh3DIndexBuffer;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.octree.OctreeAABB;

import java.util.ArrayList;

/**
 * Class allows loading of 3D mesh with textures from Obj Wavefront model file.
 * */
public class ObjMesh3D {

	/**
	 * One entry per triangle corner: generateMesh3D gives every corner its own vertex, so no entry
	 * is shared between faces, and faces refer to entries through vertexIDs.
	 */
	public ArrayList<Vec3D> vertices = new ArrayList<Vec3D>();
	/**
	 * Parallel to vertices: entry i is the texture coordinate of vertex i, so one face index reads
	 * both; only x and y are used, as u and v.
	 */
	public ArrayList<Vec3D> textureCoords = new ArrayList<Vec3D>();
	public ArrayList<ObjGroupInfo> groups = new ArrayList<ObjGroupInfo>();
	/**
	 * Written only by calculateBBox, so scaling or translating the vertices leaves it stale until
	 * that method runs again.
	 */
	public OctreeAABB mBBox = new OctreeAABB();
	public float mRadius;
	
	
	/**
	 * Private, so instances come only from generateMesh3D inside the static loaders.
	 */
	private ObjMesh3D() {
	}
	
/**
 * Empties the three lists but leaves mBBox and mRadius as they were; loadMesh3DFromObjFile calls
 * it once the data has been written into the Mesh3D arrays.
 */
public void free() {

		if (vertices != null)
			vertices.clear();
		
		if (textureCoords != null)
			textureCoords.clear();
		
		if (groups != null)
			groups.clear();
		
	}

	/**
	 * Loads a 3D model from Obj Wavefront file. 
	 * 
	 * @param filepath File path to load mesh from.
	 * @return ObjMesh3D.
	 */
	public static ObjMesh3D loadObjMesh3DFromObjFile(String filepath) {
		
		// The filters below must run before generateMesh3D, which builds the mesh only from the
		// faces still left in the loader.
		ObjLoader objectLoader = new ObjLoader(filepath);
		
		// Nulling materials here is what lets removeFacesWithNullMaterial delete faces whose
		// texture is not a .bmp; running the null removal first would keep those faces.
		removeMaterialsWithoutTexture(objectLoader);
		removeFacesWithSpecjalTextures(objectLoader); 
		removeFacesWithNullMaterial(objectLoader); 
		removeClearGroups(objectLoader);
		
		ObjMesh3D mesh = generateMesh3D(objectLoader);
		
		// Must run while faces still reference their materials, because the atlas offset is read
		// from face.material.mTex.
		rescaleTexCoordByMatImageSize(mesh);
		
		// The loader is released only after generateMesh3D and the rescale have read from it.
		objectLoader.free();

		// Order of merging: same-named groups are joined first, then faces sharing a material
		// inside each group, then faces sharing a material across all non-collision groups.
		mesh.mergeGroupsByName();
		mesh.mergeFacesByMaterial();
		mesh.mergeGroupsFacesByMaterial2();
		
		return mesh;
		
	}
	
	/**
	 * Runs the same pipeline as loadObjMesh3DFromObjFile, then converts the result to a Mesh3D and
	 * frees the intermediate ObjMesh3D.
	 */
	public static Mesh3D loadMesh3DFromObjFile(String filepath) {
		
		ObjLoader objectLoader = new ObjLoader(filepath);
		
		removeMaterialsWithoutTexture(objectLoader);
		removeFacesWithSpecjalTextures(objectLoader); 
		removeFacesWithNullMaterial(objectLoader); 
		removeClearGroups(objectLoader);
		
		ObjMesh3D mesh = generateMesh3D(objectLoader);

		rescaleTexCoordByMatImageSize(mesh);

		objectLoader.free();
		
		mesh.mergeGroupsByName();
		mesh.mergeFacesByMaterial();
		mesh.mergeGroupsFacesByMaterial2();

		Mesh3D mesh3D = convertObjMesh3DToMesh3D(mesh);
		
		mesh.free();
		
		return mesh3D;
		
	}
	
	/**
	 * Adds each face's texture offset inside its atlas, mX over the atlas width and mY over the
	 * atlas height, to the texture coordinates of the face's vertices, turning per-texture
	 * coordinates into atlas coordinates; despite the parameter name it receives the generated
	 * ObjMesh3D.
	 */
	private static void rescaleTexCoordByMatImageSize(ObjMesh3D objectLoader) {
		
		ArrayList<Integer> processedTexCoordIDs = new ArrayList<Integer>();
		
		int groupsCount = objectLoader.groups.size();
		for (int i = 0; i < groupsCount; i++) {
			
			ObjGroupInfo groupInfo = objectLoader.groups.get(i);
			
			int facesCount = groupInfo.faces.size();
			for (int j = 0; j < facesCount; j++) {

				ObjFaceInfo face = groupInfo.faces.get(j);
				int vertCount = face.vertexIDs.size();
				
				float iX = 0;
				float iY = 0;
				
				// Faces with no material or no texture keep a zero offset, so their coordinates
				// are left unchanged.
				if (face.material != null)
					if (face.material.mTex != null) {
						
						iX = face.material.mTex.mX / face.material.mTex.getParentAtlas().mW;
						iY = face.material.mTex.mY / face.material.mTex.getParentAtlas().mH;
						
					}
				
				for (int k = 0; k < vertCount; k++) {

					int vertID = face.vertexIDs.get(k);
					
					boolean finded = false;
					if (!processedTexCoordIDs.isEmpty()) {
						
						int processedTexCoordsSize = processedTexCoordIDs.size();
						for (int l = 0; l < processedTexCoordsSize; l++) {
							
							if (processedTexCoordIDs.get(l) == vertID) {
								finded = true;
								break;
							}
							
						}
						
						if (finded)
							continue;
						
						
					}
						
					// Because generateMesh3D gives every face corner its own entry, each
					// coordinate belongs to a single face and receives that face's offset.
					Vec3D texCoord = objectLoader.textureCoords.get(vertID);
					texCoord.x += iX;
					texCoord.y += iY;
					
				} 
				
			}
			
		}
		
	}

	public void calculateBBox() {
		
		// On an empty vertex list the box keeps its previous values, and the radius below is still
		// computed from them.
		if (vertices != null && !vertices.isEmpty()) {
			
			// Start values that the first vertex lying within plus or minus 32600 replaces on each
			// axis.
			this.mBBox.mMinX = 32600.0f;
			this.mBBox.mMinY = 32600.0f;
			this.mBBox.mMinZ = 32600.0f;
			
			this.mBBox.mMaxX = -32600.0f;
			this.mBBox.mMaxY = -32600.0f;
			this.mBBox.mMaxZ = -32600.0f;
			
			int vertCount = vertices.size();
			
			for (int vertID = 0; vertID < vertCount; vertID++) {
				Vec3D v = vertices.get(vertID);

				if (v.x < this.mBBox.mMinX)
					this.mBBox.mMinX = v.x;
				
				if (v.x > this.mBBox.mMaxX)
					this.mBBox.mMaxX = v.x;
				
				if (v.y < this.mBBox.mMinY)
					this.mBBox.mMinY = v.y;
				
				if (v.y > this.mBBox.mMaxY)
					this.mBBox.mMaxY = v.y;
				
				if (v.z < this.mBBox.mMinZ)
					this.mBBox.mMinZ = v.z;
				
				if (v.z > this.mBBox.mMaxZ)
					this.mBBox.mMaxZ = v.z;
				
			}
			
			this.mBBox.mSizeX = Math.abs(this.mBBox.mMaxX - this.mBBox.mMinX);
			this.mBBox.mSizeY = Math.abs(this.mBBox.mMaxY - this.mBBox.mMinY);
			this.mBBox.mSizeZ = Math.abs(this.mBBox.mMaxZ - this.mBBox.mMinZ);
			
		}
		
		//Calulate mesh radius
		this.mRadius = (float) Math.sqrt(this.mBBox.mSizeX * this.mBBox.mSizeX + this.mBBox.mSizeY * this.mBBox.mSizeY +
				this.mBBox.mSizeZ * this.mBBox.mSizeZ) * 0.5f;
		
		// The radius is half the box diagonal: sizes 2, 3 and 6 give sqrt(4 + 9 + 36) = 7, so a
		// radius of 3.5; it is also stored on the box itself.
		this.mBBox.mRadius = this.mRadius;
		
	}
	
	/**
	 * Scales about the origin, not about the mesh centre; mBBox and mRadius are not updated, so
	 * call calculateBBox afterwards.
	 */
	public void scaleMesh(float scale) {
		
		if (vertices == null || vertices.isEmpty())
			return;

		int verCnt = vertices.size();
		
		for (int vertComponentID = 0; vertComponentID < verCnt; vertComponentID ++) {

			Vec3D v = vertices.get(vertComponentID);
			
			v.x *= scale;
			v.y *= scale;
			v.z *= scale;
			
		}
		
	}
	
	public void translateMeshToCenterPoint() {
		
		if (vertices == null || vertices.isEmpty())
			return;
			
		
		// Averages every vertex entry; since each triangle corner is its own entry, a point shared
		// by several triangles counts once per triangle, so this is not the bounding box centre.
		// Example: entries at x = 0, 2 and 4 average to 2 and move to -2, 0 and 2.
		float cX = 0;
		float cY = 0;
		float cZ = 0;
		
		int verCnt = vertices.size();
		
		for (int vertID = 0; vertID < verCnt; vertID++) {

			Vec3D v = vertices.get(vertID);
			
			cX += v.x;
			cY += v.y;
			cZ += v.z;
			
		}
		
		// verCnt is at least 1 here because of the empty check above.
		cX /= verCnt;
		cY /= verCnt;
		cZ /= verCnt;
		
		this.translateMesh(-cX, -cY, -cZ);

		//Recalculate bbox
		this.calculateBBox();
		
	}
	
	/**
	 * Offsets every vertex by the same amount; the bounding box is not updated here.
	 */
	public void translateMesh(float tX, float tY, float tZ) {
		
		if (vertices == null || vertices.isEmpty())
			return;
		
		int verCnt = vertices.size();
		
		for (int vertID = 0; vertID < verCnt; vertID++) {

			Vec3D v = vertices.get(vertID);

			v.x += tX;
			v.y += tY;
			v.z += tZ;

		}
		
	}
	
	public static Mesh3D convertObjMesh3DToMesh3D(ObjMesh3D mesh) {
		
		Mesh3D resMesh = new Mesh3D();
		
		resMesh.mVertsCoords = new VertArray(0, false, GLWndManager.VBO_ENABLE);
		resMesh.mTexCoords = new VertArray(2, false, GLWndManager.VBO_ENABLE);
		
		VertArray vertCoords = resMesh.mVertsCoords;
		VertArray texCoords = resMesh.mTexCoords;

		{
			// Three floats per vertex in x, y, z order, so vertex i starts at 3 * i, matching the
			// vertex IDs copied into the index buffers below.
			float[] vCs = new float[mesh.vertices.size() * 3];
			int vpos = 0;
			for (Vec3D v : mesh.vertices) {
				vCs[vpos] = v.x;
				vCs[vpos + 1] = v.y;
				vCs[vpos + 2] = v.z;
				vpos += 3;
			}
			vertCoords.add(vCs);
			
		}

		{
			
			// Two floats per coordinate; the z component of each Vec3D is dropped.
			float[] tCs = new float[mesh.textureCoords.size() * 2];
			int tpos = 0;
			
			for (Vec3D t : mesh.textureCoords) {
				tCs[tpos] = t.x;
				tCs[tpos + 1] = t.y;
				tpos += 2;
			}
			texCoords.add(tCs);
			
		}
		
		ArrayList<Mesh3DIndexBuffer> subMeshes = resMesh.mSubMeshes;
		
		for (ObjGroupInfo group : mesh.groups) {
			
			for (ObjFaceInfo face : group.faces) {
				
				// Faces without a material or texture add no indices, though their vertices stay
				// in the arrays above.
				if (face.material != null) {
					
					if (face.material.mTex != null) {
						
						GLTex texture = face.material.mTex;
						
						ArrayList<Integer> vertIDs = face.vertexIDs;
						short[] indices = new short[vertIDs.size()];
						int ipos = 0;
						for (Integer ind : vertIDs) {
							// The cast keeps only the low 16 bits, so an index above 32767 becomes
							// negative, for example 40000 becomes -25536.
							indices[ipos] = (short) ind.intValue();
							ipos++;
						}
						
						// Linear search by reference on the parent atlas: faces whose textures
						// share an atlas go into one submesh, which works because their
						// coordinates were already shifted into atlas space.
						int atlasID = -1;
						int smCnt = subMeshes.size();
						Mesh3DIndexBuffer sm;
						for (int i = 0; i < smCnt; i++) {
							sm = subMeshes.get(i);
							if (sm.mAtlas == texture.getParentAtlas()) {
								atlasID = i;
								break;
							}
						}
						
						if (atlasID == -1) {
							sm = new Mesh3DIndexBuffer(false, GLWndManager.VBO_ENABLE);
							sm.mAtlas = texture.getParentAtlas();
							// Only the first texture seen for an atlas is stored on its submesh.
							sm.mTexture = texture;
							sm.add(indices);
							subMeshes.add(sm);

						} else {
							sm = subMeshes.get(atlasID);
							sm.add(indices);
						}
						
					}
					
				}
			}
		}
		
		// Called once, after every vertex, texture coordinate and index has been added.
		resMesh.flush();
		
		return resMesh;
		
	}
	
	/**
	 * Joins groups with equal names into the first group found with that name, appending the other
	 * group's faces and removing it from the list.
	 */
	public void mergeGroupsByName() {
		
		for (int i = 0; i < this.groups.size(); i++) {
			
			ObjGroupInfo group1 = this.groups.get(i);
			for (int j = 0; j < this.groups.size(); j++) {
				
				if (i == j)
					continue;
				
				ObjGroupInfo group2 = this.groups.get(j);
				
				if (group1.groupName.equals(group2.groupName)) {
					
					//Add group 2 faces to group 1
					group1.faces.addAll(group2.faces);
					
					//Delete group 2
					this.groups.remove(j);
					// Step back so the group that slid into slot j is compared as well.
					j--;
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Within each group, a face absorbs every other face with the same material name through
	 * addFace, and the absorbed face is cleared; faces without a material are never merged.
	 * Cleared faces are deleted only in the second loop, so the indices j and k stay valid while
	 * merging.
	 */
	public void mergeFacesByMaterial() {
		
		int groupSize = this.groups.size();

		for (int i = 0; i < groupSize; i++) {
			
			ObjGroupInfo group = this.groups.get(i);
			
			for (int j = 0; j < group.faces.size(); j++) {
				
				ObjFaceInfo face1 = group.faces.get(j);

				for (int k = 0; k < group.faces.size(); k++) {
					
					ObjFaceInfo face2 = group.faces.get(k);
					
					// Skipping cleared faces stops an already absorbed face from being merged
					// again.
					if (face2.vertexIDs.isEmpty())
						continue;
					
					if (j == k)
						continue;
					
					if (face1.material != null && face2.material != null) {
						
						if (face1.material.materialName.equals(face2.material.materialName)) {
							
							face1.addFace(face2);
							face2.vertexIDs.clear();
							
						}
						
					}
					
				}
				
				
			}
			
			// Removes the faces cleared above; j-- revisits the slot the next face shifted into.
			for (int j = 0; j < group.faces.size(); j++) {
				
				ObjFaceInfo face1 = group.faces.get(j);
				
				if (face1.vertexIDs.isEmpty()) {
					group.faces.remove(j);
					j--;
				}
				
			}
			
		}
		
	}
	
	/**
	 * Уникализирует материалы, по группам объектов
	 */
	public void mergeGroupsFacesByMaterial2() {

		// Works like mergeFacesByMaterial but across groups: a face in group i absorbs matching
		// faces from every group. Groups whose name contains "collision" are skipped both as
		// source and target, so their faces stay apart.
		for (int i = 0; i < this.groups.size(); i++) {

			ObjGroupInfo group1 = this.groups.get(i);
			
			if (group1.groupName.contains("collision"))
				continue;
			
			for (int j = 0; j < group1.faces.size(); j++) {
				
				ObjFaceInfo face1 = group1.faces.get(j);
				
				for (int k = 0; k < this.groups.size(); k++) {
					
					ObjGroupInfo group2 = this.groups.get(k);
					
					if (group2.groupName.contains("collision"))
						continue;
					
					for (int l = 0; l < group2.faces.size(); l++) {
						
						ObjFaceInfo face2 = group2.faces.get(l);
						
						if (face2.vertexIDs.isEmpty())
							continue;
						
						// Same group and same face index means comparing a face with itself.
						if (l == j && i == k)
							continue;
						
						if (face1.material != null && face2.material != null) {
							
							if (face1.material.materialName.equals(face2.material.materialName)) {
								
								face1.addFace(face2);
								face2.vertexIDs.clear();
								
							}
							
						}
						
					}
					
				}
				
			}
			
			// Only group1's cleared faces are removed here; faces cleared in other groups remain
			// until their own group is reached.
			for (int j = 0; j < group1.faces.size(); j++) {
				
				ObjFaceInfo face1 = group1.faces.get(j);
				
				if (face1.vertexIDs.isEmpty()) {
					group1.faces.remove(j);
					j--;
				}
				
			}

		}
		
		// Drops every group left without faces, including groups that generateMesh3D created with
		// no triangles.
		for (int j = 0; j < this.groups.size(); j++) {
			
			ObjGroupInfo group1 = this.groups.get(j);
			
			if (group1.faces.isEmpty()) {
				this.groups.remove(j);
				j--;
			}
			
		}
		
	}

	/**
	 * Texture coordinates are looked up with the vertex IDs, relying on the parallel lists built
	 * by generateMesh3D.
	 */
	public void print() {

		System.out.println("Groups " + this.groups.size());

		int groupSize = this.groups.size();
		for (int g = 0; g < groupSize; g++) {
			
			ObjGroupInfo objGroupInfo = groups.get(g);
			System.out.println("    Faces " + objGroupInfo.faces.size() + " in ObjGroupInfo " + (g + 1));

			int facesSize = objGroupInfo.faces.size();
			for (int f = 0; f < facesSize; f++) {
				
				ObjFaceInfo face = objGroupInfo.faces.get(f);
				if (face.material != null) {
					
					ObjMaterialInfo m = face.material;
					System.out.println("        Material " + m.materialName + " texture " + m.textureName);

				}
				ArrayList<Integer> vertIDs = face.vertexIDs;
				System.out.println("        Vectors " + vertIDs.size() + " in face " + (f + 1));

				for (int v = 0; v < vertIDs.size(); v++) {
					
					Vec3D vertex = this.vertices.get(vertIDs.get(v));
					System.out.println("vert  x " + vertex.x + " y " + vertex.y + " z " + vertex.z);
					vertex = this.textureCoords.get(vertIDs.get(v));
					System.out.println("tex   x " + vertex.x + " y " + vertex.y);

				}
			}
		}
	}
	
	/**
	 * Removes the materials of all faces whose texture is not a *.bmp file
	 * */
	private static void removeMaterialsWithoutTexture(ObjLoader obj) {

		for (int g = 0; g < obj.groups.size(); g++) {
			
			ObjGroupInfo groupInfo = obj.groups.get(g);
			
			for (int f = 0; f < groupInfo.faces.size(); f++) {
				
				ObjFaceInfo face = groupInfo.faces.get(f);
				
				if (face.material != null) {
					
					// The test is a case-sensitive substring match, so ".BMP" fails it while any
					// name containing ".bmp" passes; the face itself is deleted later by
					// removeFacesWithNullMaterial.
					if (face.material.textureName == null
							|| !face.material.textureName.contains(".bmp"))
						face.material = null;
					
				}
				
			}
			
		}
		
	}

	/**
	 * Removes all faces which have null material
	 * */
	private static void removeFacesWithNullMaterial(ObjLoader obj) {

		for (int g = 0; g < obj.groups.size(); g++) {
			
			ObjGroupInfo objGroupInfo = obj.groups.get(g);
			
			// f advances only when nothing was removed, because remove shifts the next face into
			// slot f.
			for (int f = 0; f < objGroupInfo.faces.size();) {
				
				ObjFaceInfo face = objGroupInfo.faces.get(f);

				if (face.material == null) {

					objGroupInfo.faces.remove(f);
					continue;
					
				}
				
				f++;
				
			}
			
			// g-- keeps the group that moves into slot g from being skipped.
			if (objGroupInfo.faces.isEmpty()) {
				obj.groups.remove(g);
				g--;
			}
			
		}
		
	}
	
	/**
	 * Removes all faces with specjal  textures, and all faces with textures name contains "ENTITY_REMOVE" text. 
	 * Also delete all faces which have wrong vertex count. 
	 * */
	private static void removeFacesWithSpecjalTextures(ObjLoader obj) {
		
		for (int g = 0; g < obj.groups.size(); g++) {
			
			ObjGroupInfo objGroupInfo = obj.groups.get(g);
			
			for (int f = 0; f < objGroupInfo.faces.size();) {
				
				ObjFaceInfo face = objGroupInfo.faces.get(f);

				if (face.material != null && face.material.textureName != null) {

					// Upper-casing the name makes the ENTITY_REMOVE match case-insensitive.
					if (face.material.textureName.toUpperCase().contains("ENTITY_REMOVE")) {
						
						objGroupInfo.faces.remove(f);
						continue;
						
					}
					
				}

				ArrayList<Integer> vertIDs = face.vertexIDs;
				
				// Faces with fewer than three vertex IDs, including empty ones, are removed; faces
				// with more than three survive here but are skipped by generateMesh3D.
				if (vertIDs.size() < 3) {

					objGroupInfo.faces.remove(f);
					continue;
					
				}
				
				f++;
				
				
			}
			
			if (objGroupInfo.faces.isEmpty()) {
				obj.groups.remove(g);
				g--;
			}
			
		}
		
		
	}
	
	/**
	 * Removes faces without vertex IDs, then any group left empty, with the same index stepping as
	 * the filters above.
	 */
	private static void removeClearGroups(ObjLoader obj) {

		for (int g = 0; g < obj.groups.size(); g++) {
			
			ObjGroupInfo objGroupInfo = obj.groups.get(g);
			
			for (int f = 0; f < objGroupInfo.faces.size();) {
				
				ObjFaceInfo face = objGroupInfo.faces.get(f);

				if (face.vertexIDs.isEmpty()) {

					objGroupInfo.faces.remove(f);
					continue;
					
				}
				
				f++;
				
			}
			
			if (objGroupInfo.faces.isEmpty()) {
				obj.groups.remove(g);
				g--;
			}
			
		}
		
	}

	/**
	 * Generate ObjMesh3D from ObjLoader
	 * */
	private static ObjMesh3D generateMesh3D(ObjLoader obj) {
		
		ObjMesh3D objMesh3D = new ObjMesh3D();

		// Counts corners written so far, so the k-th corner overall gets ID k: three triangles
		// receive IDs 0 to 8.
		int vtnIndex = 0;
		
		int groupSize = obj.groups.size();
		for (int g = 0; g < groupSize; g++) {
			
			ObjGroupInfo objGroupInfo = obj.groups.get(g);
			ObjGroupInfo newGroupInfo = new ObjGroupInfo(objGroupInfo.groupName);
			
			int facesSize = objGroupInfo.faces.size();
			for (int f = 0; f < facesSize; f++) {
				
				ObjFaceInfo face = objGroupInfo.faces.get(f);
				int VertexCount = face.vertexIDs.size();	

				// Only triangles are copied; other faces are dropped, which can leave a new group
				// empty.
				if (VertexCount == 3) {
					
					int[] vIDs = new int[VertexCount];
					for (int i = 0; i < VertexCount; i++) {

						//Generate new vertices and texture coordinates
						//Fill primitive arrays
						objMesh3D.vertices.add(new Vec3D(obj.vertices.get(face.vertexIDs.get(i)))); 
						// textureIDs is read at the same position as vertexIDs, pairing each
						// corner with its texture coordinate.
						objMesh3D.textureCoords.add(new Vec3D(obj.textureCoords.get(face.textureIDs.get(i))));

						vIDs[i] = vtnIndex;
						vtnIndex++;
						
					}
					
					ObjFaceInfo newFace = new ObjFaceInfo(vIDs, null, null);
					newFace.material = face.material;
					
					newGroupInfo.faces.add(newFace);
					
				}

			}
			
			// Groups are added even when empty; mergeGroupsFacesByMaterial2 removes them later.
			objMesh3D.groups.add(newGroupInfo);
		}
		
		return objMesh3D;
		
	}
	
	/**
	 * Counts triangles as all face indices divided by three, because merged faces hold
	 * concatenated triangles: faces with 6 and 9 indices give 5.
	 */
	public int numFaces() {
		
		int number = 0;
		for (ObjGroupInfo group : groups) {
			
			for (ObjFaceInfo face : group.faces) {
				
				number += face.vertexIDs.size();
				
			}
			
			
		}
		
		return number / 3;
	}

	/**
	 * Counts face entries, which after merging are material batches: one merged face of 12 indices
	 * counts 1 here but 4 in numFaces.
	 */
	public int numPolygons() {
		
		int number = 0;
		for (ObjGroupInfo group : groups) {
			
			number += group.faces.size();
			
		}
		
		return number;
	}
	
}
