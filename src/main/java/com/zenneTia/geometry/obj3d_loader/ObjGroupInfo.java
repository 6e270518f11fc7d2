/*
 * A named bucket of faces; the loader opens one for each g, o or s line.
 */
package com.zenneTia.geometry.obj3d_loader;

import java.util.ArrayList;

// 存储组信息，，一般的模型都在一个组里面
class ObjGroupInfo
{
	public ArrayList<ObjFaceInfo> faces;
	public String groupName;

    public ObjGroupInfo(String name)
    {
        faces = new ArrayList<ObjFaceInfo>();
        groupName = name;
    }
}
