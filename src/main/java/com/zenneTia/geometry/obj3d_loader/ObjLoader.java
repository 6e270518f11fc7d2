/*
 * Parses a Wavefront OBJ text asset into shared lists of vertices, texture coordinates and normals
 * and a list of face groups, then computes an axis-aligned bounding box from the vertices the
 * faces reference. The constructor reads the whole asset and passes the text to loadobject, which
 * handles each line according to its prefix. Faces take their material from an ObjMaterialLoader,
 * so an mtllib line must come before the usemtl lines that name its materials, and a usemtl line
 * must come before the faces it should apply to. free empties and drops every list, and after that
 * the other methods can no longer be used.
 */
package com.zenneTia.geometry.obj3d_loader;

import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

final class ObjLoader
{
    
    public ArrayList<Vec3D> vertices = new ArrayList<Vec3D>();
    public ArrayList<Vec3D> normals = new ArrayList<Vec3D>();
    public ArrayList<Vec3D> textureCoords = new ArrayList<Vec3D>();
    public ArrayList<ObjGroupInfo> groups = new ArrayList<ObjGroupInfo>();
    
	public ObjMaterialLoader objMaterialLoader = new ObjMaterialLoader();
	
	/**
	 * calcDimensions fills this bounding box: left and right are the minimum and maximum x, bottom
	 * and top the minimum and maximum y, and far and near the minimum and maximum z.
	 */
	public float leftpoint=0;
	public float rightpoint=0;
	public float bottompoint=0;
	public float toppoint=0;
	public float farpoint=0;
	public float nearpoint=0;
	
	/**
	 * 文件路径
	 */
	public String mFileName;
	
    
    // Loads the model from an asset file
    public ObjLoader(String filename)
    {
    	String objString = "";

		String aLine = "";
		ResourceLoader resourceLoader = null;
		BufferedReader in = null;
    	// The whole asset is buffered as text with one newline per line, so loadobject can split
    	// it again.
    	try {
    		resourceLoader = new ResourceLoader();
    		resourceLoader.openAssetFile(filename, 0);
    		InputStream fin = resourceLoader.getFileInputStream();
    		in = new BufferedReader(new InputStreamReader(fin), 8192*2);
    		StringBuffer sb = new StringBuffer(8192);
    		aLine = in.readLine();
    		while (aLine != null) {
				sb.append(aLine);
				sb.append("\n");
				aLine = in.readLine();
			}
    		objString = sb.toString();
    		
    		if (objString == "") {
    			return ;
    		}
    	} catch (Exception ex) {
    		// Any read error returns before parsing, which leaves every list empty and every bound
    		// at zero.
    		return ;
    	} finally {
    		// Each close has its own try, so a failure in the first one still lets the asset file
    		// close.
    		try { if (in != null) in.close(); } catch (Exception e) { }
    		try { if (resourceLoader != null) resourceLoader.closeAssetFile(); } catch (Exception e) { }
    	}
    	
    	// This call runs outside the try, so a non-numeric face index throws out of the
    	// constructor.
    	loadobject(objString);
       
    }
    
    
    /**
     * Clears and nulls the lists and frees the material loader; afterwards loadobject,
     * calcDimensions, print and numpolygons would dereference null.
     */
    public void free(){

        if (vertices != null) {
        vertices.clear();
        vertices=null;
        }

        if (normals != null) {
        normals.clear();
        normals=null;
        }

        if (textureCoords != null) {
        textureCoords.clear();
        textureCoords=null;
        }

        if (groups != null) {
        groups.clear();
        groups=null;
        }
    
        if (objMaterialLoader != null) {
    	objMaterialLoader.free();
    	objMaterialLoader=null;
        }
    
    }
    
    public void loadobject(String obj) {
        
        // Go through each line and process data
    	
    	String[] lines = obj.split("\n");
        for(int i=0; i<lines.length; i++) {
        	String line = lines[i];
            
				// Remove leading/trailing whitespace
				line = line.trim().replaceAll(" ", " ");
				if(line.length() > 0) {
                    // The position tag includes its trailing space so that it does not match vt or
                    // vn lines.
                    if(line.startsWith("v ")) {
						vertices.add(read3Floats(line));
                    }
                    
                    if(line.startsWith("vt")) {
						Vec3D vtnew = read3Floats(line);
						// Flips the V coordinate, so "vt 0.3 0.25" is stored as (0.3, 0.75, 0).
						vtnew.y=1.0f-vtnew.y;
						textureCoords.add(vtnew);
                    }
                    
                    if(line.startsWith("vn")) {
						normals.add(read3Floats(line));
                    }
                    
                    if(line.startsWith("usemtl ")) {
						// The temporary material only carries the name. The active material is
						// looked up by that name among the materials already loaded through
						// mtllib, and it becomes null if none matches.
						ObjMaterialInfo newMaterial = readMaterial(line);
						objMaterialLoader.setActiveMaterial(newMaterial.materialName);
                    }
                    
                    if(line.startsWith("mtllib ")) {
						// Only the first word after mtllib is used, as an asset path.
						String[] triplets = line.substring(7).split(" ");
						objMaterialLoader.loadMaterials(triplets[0]);
                    }
                    
                    if(line.startsWith("f ")) {
						ObjFaceInfo f = readFace(line);
						// The face keeps the material that is active at this moment, so later
						// usemtl lines do not change it.
						f.setMaterial(objMaterialLoader.getActiveMaterial());
						
						// Faces go into the most recently opened group; faces that come before any
						// g, o or s line create a single group named "none".
						if (groups.size() > 0) {
							groups.get(groups.size()-1).faces.add(f);
						} else {
							ObjGroupInfo newGroup = new ObjGroupInfo("none");
							groups.add(newGroup);
							newGroup.faces.add(f);
						}
                    }
                    
                    // Smoothing lines (s) also start a new group, named by the rest of the line,
                    // so "s 1" makes a group named "1".
                    if(line.startsWith("g ") || line.startsWith("o ") || line.startsWith("s ")) {
						String groupname = line.substring(2).trim();
						ObjGroupInfo group = new ObjGroupInfo(groupname);
						groups.add(group);
                    }
                    
                }
        }
        
        calcDimensions();
    
    }
    
    private Vec3D read3Floats(String line) {
        // Takes in a line that is 3 floats separated by spaces
        // ex: "v 40.3 12.4 3"
        // Returns the 3 floats in a Vector3D.
        
    	Vec3D result;
        
        try {
			StringTokenizer st = new StringTokenizer(line, " ");
			st.nextToken(); // Skip tag
			// Read in position values
            
			if ( st.countTokens() == 2) {
				result = new Vec3D(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()),0);
			} else {
				result = new Vec3D(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()));
			}
        } catch (Exception ex) {
        	System.out.println("OBJLoader.read3Floats(): error on line '" + line + "', " + ex);
			// Too few tokens or a bad number yield a zero vector instead of stopping the load, so
			// list positions still match the order of lines in the file.
			result = new Vec3D(0,0,0);
        }
        return result;
    }
    
    
    private ObjMaterialInfo readMaterial(String line) {
        String[] triplets = line.substring(7).split(" ");
        String materialName = triplets[0];
        ObjMaterialInfo material = new ObjMaterialInfo();
        material.setMaterialName(materialName);
        return material;
    }
    
    // Line is in format "f v1/vt1/vn1 v2/vt2/vn2...vn/vtn/vnn"
    // also supports "//" type vert-normal descriptions
    private ObjFaceInfo readFace(String line) {
        // Example face: "f 3096/2393/3096 3098/2392/3098 3102/2385/3102" (no material)
        
        String[] triplets = line.substring(2).split(" ");
        
        int[] v = new int[triplets.length];
        int[] vt = new int[triplets.length];
        int[] vn = new int[triplets.length];
            
        for(int i = 0; i < triplets.length; i++) {
            // Rewriting // as /0/ keeps the normal in the third slot, and the 0 converts to index
            // -1; for example, "f 5//2" becomes 5/0/2, giving v=4, vt=-1 and vn=1.
            String[] vertTxtrNorm = triplets[i].replaceAll("//", "/0/").split("/");
            
                // Parts missing from a triplet keep the array default of 0, so "f 1 2 3" stores
                // texture and normal index 0 for each vertex.
                if(vertTxtrNorm.length > 0)
                    v[i] = convertIndex(vertTxtrNorm[0], vertices.size());
                
                if(vertTxtrNorm.length > 1)
                    vt[i] = convertIndex(vertTxtrNorm[1], textureCoords.size());
                
                if(vertTxtrNorm.length > 2)
                    vn[i] = convertIndex(vertTxtrNorm[2], normals.size());
        }
            
        return new ObjFaceInfo(v, vt, vn);
    }
    
    /**
     * Turns a 1-based OBJ index into a 0-based list index, so 3 becomes 2. Negative indices count
     * back from the current list size, so -1 with 10 vertices read so far becomes 9. Non-numeric
     * tokens throw NumberFormatException.
     */
    public int convertIndex(String token, int numVerts) {
        int idx = Integer.valueOf(token);
        
        if (idx < 0) {
        	idx += numVerts;
        } else {
        	idx--;
        }
        
        return idx;
    }
    
    
    public void calcDimensions() {

	// Every bound starts at 0, so the box always contains the origin; a model lying wholly between
	// x 2 and 5 gets leftpoint 0 and an x width of 5.
	leftpoint = 0;
	rightpoint = 0;
	bottompoint = 0;
	toppoint = 0;
	nearpoint = 0;
	farpoint = 0;
            
        // Iterate through all vertexes to save the
        // max and min bounds
    	int groupSize = groups.size();
        for(int g=0; g<groupSize; g++) {
            ObjGroupInfo group = groups.get(g);
            
            int facesSize = group.faces.size();
            for(int f=0; f<facesSize; f++) {
                ObjFaceInfo face = group.faces.get(f);
                Vec3D vertex;
                
                ArrayList<Integer> vertIDs = face.vertexIDs;
                // Only vertices referenced by some face are measured, and an index outside the
                // vertex list throws.
                for(int v=0; v<vertIDs.size(); v++) {
                    vertex = vertices.get(vertIDs.get(v));
                    
                    if(vertex.x > rightpoint) {
						rightpoint = vertex.x;
                    }
                    if(vertex.x < leftpoint) {
						leftpoint = vertex.x;
                    }
                    if(vertex.y > toppoint) {
						toppoint = vertex.y;
                    }
                    if(vertex.y < bottompoint) {
                        bottompoint = vertex.y;
                    }
                    // Larger z counts as near and smaller z as far, so getZDepth is the maximum z
                    // minus the minimum z.
                    if(vertex.z > nearpoint) {
                        nearpoint = vertex.z;
                    }
                    if(vertex.z < farpoint) {
                        farpoint = vertex.z;
                    }
                }
            }
        }
        
        return;
    
    }
    
    public void print() {
        ObjGroupInfo group;
        ObjFaceInfo face;
        ObjMaterialInfo material;
        Vec3D vertex;
        
        System.out.println("Groups " + groups.size());
        for(int g=0; g<groups.size(); g++) {
			group = groups.get(g);
			System.out.println("    Faces " + group.faces.size() + " in ObjGroupInfo " + (g + 1));
            
            for(int f=0; f<group.faces.size(); f++) {
                face = group.faces.get(f);
                
                if(face.material != null)
                {
                    material = face.material;
                    System.out.println("        Material " + material.materialName + " texture " + material.textureName);
                }
                
                ArrayList<Integer> vertIDs = face.vertexIDs;
                System.out.println("        Vectors " + vertIDs.size() + " in face " + (f + 1));
                
                for(int v=0; v<vertIDs.size(); v++) {
                    vertex = vertices.get(vertIDs.get(v));
                    System.out.println("            x " + vertex.x + " y " + vertex.y + " z " + vertex.z);
                }
            }
        }
    }
    
    public float getXWidth() {
        return rightpoint-leftpoint;
    }
    
    public float getYHeight() {
        return toppoint-bottompoint;
    }
    public float getZDepth() {
        return nearpoint-farpoint;
    }

    

	public int numpolygons()
	{
        int number=0;

        for (int i=0;i<groups.size();i++)
        {
        number=number+groups.get(i).faces.size();
        }

		return number;

	}

    
    
    
}
