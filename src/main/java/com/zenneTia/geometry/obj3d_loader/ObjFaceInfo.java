/*
 * Holds one polygon of a parsed OBJ model as three parallel index lists (positions, texture
 * coordinates and normals), plus the material that was active when the face was read. The loader
 * builds each face from int arrays and files it under a group, and a face can absorb another face
 * by appending that face's lists.
 */
package com.zenneTia.geometry.obj3d_loader;

import java.util.ArrayList;

// 用来存储一个面的顶点，贴图坐标，法线, 和他的描述符
class ObjFaceInfo
{
	public ObjMaterialInfo material;

    // face indices, always lists of points
    public ArrayList<Integer> vertexIDs = new ArrayList<Integer>();
    public ArrayList<Integer> textureIDs = new ArrayList<Integer>();
    public ArrayList<Integer> normalIDs = new ArrayList<Integer>();

    /**
     * Copies each array's elements in order into the matching list; a null array leaves that list
     * empty instead of failing.
     */
    ObjFaceInfo(int[] vertIDs, int[] txtrIDs, int[] normIDs)
    {
        // load up with data depending on input
        if(vertIDs != null)
        {
            for(int i = 0; i < vertIDs.length; i++)
            {
                vertexIDs.add(vertIDs[i]);
            }
        }

        if(txtrIDs != null)
        {
            for(int i = 0; i < txtrIDs.length; i++)
            {
                textureIDs.add(txtrIDs[i]);
            }
        }
        
        if(normIDs != null)
        {
            for(int i = 0; i < normIDs.length; i++)
            {
                normalIDs.add(normIDs[i]);
            }
        }
    }

    // appends the indices of another face to this one
    public void addFace(ObjFaceInfo face)
    {
        vertexIDs.addAll(face.vertexIDs);
        textureIDs.addAll(face.textureIDs);
        normalIDs.addAll(face.normalIDs);
    }

    public void setMaterial(ObjMaterialInfo mat)
    {
        material = mat;
    }
}
