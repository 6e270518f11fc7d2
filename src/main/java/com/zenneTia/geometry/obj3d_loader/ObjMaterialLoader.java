/*
 * Reads a material library asset into an ordered list of materials and tracks which one is active
 * while the OBJ loader parses faces. Each newmtl line appends a material, a following map_Kd line
 * names its texture and loads it at once, and setActiveMaterial selects a material by name for
 * later faces. Name lookups are linear and return the first match.
 */
package com.zenneTia.geometry.obj3d_loader;

import com.zenneTia.resource.ResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class ObjMaterialLoader
{
	public static String materialsPath;
	
	public ArrayList<ObjMaterialInfo> materials = new ArrayList<ObjMaterialInfo>();
	public String realTexName;
	public ObjMaterialInfo activeMaterial;

    public ObjMaterialLoader()
    {

    }

    public void free()
    {
        if (materials != null)
        {
            materials.clear();
            materials=null;
        }
    }

    public void setActiveMaterial(String materialName){
    	// The active material is cleared first, so an unknown name leaves no material active
    	// instead of keeping the previous one.
    	activeMaterial = null;
    	int materialIndex = findMaterialByName(materialName);
        if (materialIndex != -1)
        {
        	activeMaterial = materials.get(materialIndex);
        }
    }

    public ObjMaterialInfo getActiveMaterial()
    {
    	return activeMaterial;
    }

	public void loadMaterials(String matFileName)
	{
		  String objString = "";
		
          String aLine = "";
          String[] lines;
          ResourceLoader resourceLoader = null;
          BufferedReader in = null;
  		try {
        	resourceLoader = new ResourceLoader();
    		resourceLoader.openAssetFile(matFileName, 0);
    		InputStream fin = resourceLoader.getFileInputStream();
    		in = new BufferedReader(new InputStreamReader(fin), 8192);
  			StringBuffer sb = new StringBuffer(8192*2);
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
  			// A read error returns before parsing and leaves the material list unchanged.
  			return ;
  		} finally {
  			try { if (in != null) in.close(); } catch (Exception e) { }
  			try { if (resourceLoader != null) resourceLoader.closeAssetFile(); } catch (Exception e) { }
  		}
		
		lines = objString.split("\n");
		
        // Read all of the contents
        for(int i=0; i<lines.length; i++) {
        	String line = lines[i];
            
				// Remove leading/trailing whitespace
				line = line.trim().replaceAll(" ", " ");
				if(line.length() > 0) {
					// Process the various lines
					if (line.startsWith("# ")) {
						// Each comment line overwrites realTexName with its first word, so only
						// the last such line counts.
						realTexName = readRealTexureName(line);
					}
					if(line.startsWith("newmtl ")) {
						ObjMaterialInfo newMaterial = readNewMaterial(line);
						materials.add(newMaterial);
					}
                    
                    // A map_Kd line applies to the most recent newmtl, and one that appears before
                    // any newmtl is ignored. The texture loads as soon as its name is read.
                    if(line.startsWith("map_Kd ") && !materials.isEmpty()) {
						ObjMaterialInfo oldMaterial = materials.get(materials.size()-1); 
						oldMaterial.setTextureName(readTextureName(line));
						oldMaterial.setupMaterial();
                    }
                }
        }
    
	}
	
	private ObjMaterialInfo readNewMaterial(String line) {
        String[] triplets = line.substring(7).split(" ");
        String materialName = triplets[0];
        ObjMaterialInfo material = new ObjMaterialInfo();
        material.setMaterialName(materialName);
        return material;
    }
	
	private String readRealTexureName(String line) {
		// Ftpfps_deagle_NonormalPlain_FINAL.dds
        String[] triplets = line.substring(2).split(" ");
		return triplets[0];
	}
	
	private String readTextureName(String line) {
		// libs/assets/omat_textuurit/metalli2.dds -s 0.25 0.25 8
		String[] triplets = line.substring(7).split(" ");
		return triplets[0];
	}
    
    
    public int findMaterialByName(String name) {
        ObjMaterialInfo material;
        for(int g=0; g<materials.size(); g++) {
			material = materials.get(g);
			if (material.materialName.equals(name)) {
				return g;
			}
        }
        return -1;
    }
    
    public void remove_ENTITY_REMOVE_Materials() {
        ObjMaterialInfo material;
        int g = 0;
        // The index only advances when nothing was removed, because a removal shifts the next
        // material into slot g. Every material is expected to have a texture name from a map_Kd
        // line, because textureName is dereferenced here.
        while (g < materials.size()) {
			material = materials.get(g);
			if (material.textureName.toUpperCase().contains("ENTITY_REMOVE")) {
				materials.remove(g);
				continue;
			}
			g++;
        }
    }
}
