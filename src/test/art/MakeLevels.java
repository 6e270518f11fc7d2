/*
 * Makes the test levels in src/test/assets: maps (.ms), item lists (.msi) and sprite infos (.spi)
 * in the layouts that MapSceneLoader, WorldItems*Mode and SpriteInfoData read. These are test
 * data, not levels of the game. Run it from the repository root:
 *
 *     java src/test/art/MakeLevels.java
 *
 * Numbers are big-endian; "small ints" are sign and magnitude (bit 15 the sign); strings are a u16
 * length and one byte a character. Textures named here are in src/main/assets/texList.lst.
 *
 * Every map is the same grid of 9 x 2 x 10 cells of one unit (x 0..8, y 0..1, z 0..9); the outside
 * of the grid is solid. The snake plays in the layer y=1; y=0 holds a floor box (top face drawn)
 * under each item slot and nothing else, so an item stays on its slot (a cell is a spawn place only
 * with a solid cell below it). The row z=0 is a wall of invisible boxes (positions are cut to cells
 * toward zero, so the grid's low sides let the snake one cell past them; a box wall does not).
 *
 *   z:  9   8   7   6   5   4   3   2   1   0
 *   x=4 S   h   .   .   .   .   F1  .   F2  wall
 *
 * S: snake_game_slot (4,1,9). The snake starts heading -z (every start does) with its head on the
 * next cell, h (4,1,8). F1 (4,1,3) and F2 (4,1,1): walking item slots straight ahead, 5 and 7 cells
 * from the head. Sixteen more walking slots lie beside the start, x 2,3,5,6 by z 6..9, all within
 * 3 units of the head while it is on h or the next cell, so they are refused while the snake is
 * there: the first item lands on F1 or F2, and going straight eats it, then hits the wall past F2.
 * Left and right of the start are 4 free cells each, then the outside. Walking spawns loop until a
 * slot is free and more than 3 units from the head: with the snake stopped at the end or a side
 * wall 10 or more slots stay open (free play keeps at most 10 items), but with its head back on h
 * only F1 and F2 are.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MakeLevels {
	static final File OUT = new File("src/test/assets");
	static final int SX = 9, SY = 2, SZ = 10;
	static final int[] START = {4, 1, 9};
	static final int[][] AHEAD = {{4, 1, 3}, {4, 1, 1}};

	public static void main(String[] args) throws IOException {
		OUT.mkdirs();
		// egypt1..4 (all of world 1), kidroom1 (the next world), lava4 (the last level)
		String[][] levels = {{"egypt1", "dactyl"}, {"egypt2", "dactyl"}, {"egypt3", "dactyl"}, {"egypt4", "dactyl"},
				{"kidroom1", "kidroom_apple"}, {"lava4", "lava_food_1d"}};
		for (String[] l : levels) {
			write(l[0] + ".ms", map("s_" + l[0] + ".png"));
			// story and time battle: one food, so eating it completes the level
			write(l[0] + ".msi", items(l[1], 1));
		}
		// free play and survival read <world>_obj_list.msi and want at least four kinds
		write("egypt_obj_list.msi", items("dactyl", 4));
		write("kidroom_obj_list.msi", items("kidroom_apple", 4));
		write("lava_obj_list.msi", items("lava_food_1d", 4));
		// standing food (type 0) drawn with the HUD's food icon (20 x 20)
		write("dactyl_obj.spi", food(0));
		write("kidroom_apple_obj.spi", food(1));
		write("lava_food_1d_obj.spi", food(5));
	}

	static byte[] map(String texture) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		java.util.List<int[]> slots = new java.util.ArrayList<>();
		for (int[] a : AHEAD)
			slots.add(a);
		for (int x : new int[] {2, 3, 5, 6})
			for (int z = 6; z <= 9; z++)
				slots.add(new int[] {x, 1, z});

		// one white 8 x 8 lightmap
		out.writeByte(1);
		out.writeShort(8);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(8);
		out.writeByte(8);
		for (int i = 0; i < 64; i++)
			small(out, 0xFFFF);
		out.writeShort(1); // world scale
		for (int v : new int[] {0, 0, 0, SX, SY, SZ})
			small(out, v);
		out.writeShort(1);
		string(out, texture);
		out.writeShort(1);
		entity(out, "world_info", 0);
		out.writeInt(2 * slots.size()); // two triangles a floor box
		out.writeInt(2 * slots.size() + SX * SY + 1); // floor boxes, wall boxes, snake slot, item slots
		for (int[] s : slots) {
			// floor box under the slot, top face only
			out.writeShort(1);
			small(out, s[0]);
			small(out, s[1] - 1);
			small(out, s[2]);
			out.writeByte(0x10);
			out.writeByte(0); // no rotated faces
			for (int t = 0; t < 2; t++) {
				out.writeShort(0); // texture
				out.writeShort(0); // sub-lightmap
				for (int v : new int[] {0, 0, 8, 0, 0, 8})
					small(out, v);
			}
			out.writeByte(0); // no entity
		}
		for (int x = 0; x < SX; x++)
			for (int y = 0; y < SY; y++) {
				// wall box: no face drawn, still solid
				out.writeShort(1);
				small(out, x);
				small(out, y);
				small(out, 0);
				out.writeByte(0);
			}
		sprite(out, "snake_game_slot", START);
		for (int[] s : slots)
			sprite(out, "snake_item_walking_slot", s);
		// cell colours: white
		out.writeShort(SX);
		out.writeShort(SY);
		out.writeShort(SZ);
		for (int i = 0; i < SX * SY * SZ; i++)
			small(out, 0xFFFF);
		return bytes.toByteArray();
	}

	static void sprite(DataOutputStream out, String name, int[] at) throws IOException {
		out.writeShort(2);
		entity(out, name, 1);
		for (int v : at)
			small(out, v);
		small(out, 1); // radius
		out.write(new byte[] {(byte) 255, (byte) 255, (byte) 255});
	}

	static void entity(DataOutputStream out, String name, int type) throws IOException {
		string(out, name);
		out.writeByte(type);
		out.writeByte(0); // no properties
	}

	/** An item list: flags, then n entries of the object's .spi name, an unused int and a hide time. */
	static byte[] items(String obj, int n) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeShort(n);
		for (int i = 0; i < n; i++) {
			string(out, obj + "_obj.spi");
			out.writeInt(0);
			out.writeInt(0);
		}
		return bytes.toByteArray();
	}

	/** Sprite info of a standing, pickable food of the given world, one clip, animation "default". */
	static byte[] food(int world) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		string(out, "hud_icon_food");
		out.writeByte(0); // standing food
		out.writeShort(0); // record id
		out.writeByte(world);
		out.writeByte(1); // standing
		out.writeByte(0); // not x-aligned
		out.writeByte(0); // not tiled
		out.writeByte(1); // pickable
		out.writeByte(0); // not collidable
		out.writeByte(1); // on the radar
		out.writeByte(0); // no AI
		out.writeByte(100); // scale %
		out.writeShort(1);
		for (int v : new int[] {0, 0, 20, 20})
			out.writeShort(v);
		out.writeShort(1);
		string(out, "default");
		out.writeByte(1); // loops
		out.writeShort(0); // flip mode
		out.writeShort(0); // loop count
		out.writeShort(1);
		out.writeShort(100); // frame time
		out.writeByte(0); // clip
		return bytes.toByteArray();
	}

	/** Sign and magnitude, as ResourceLoader.getSmallInt reads it; a value >= 0x8000 is taken as a short. */
	static void small(DataOutputStream out, int v) throws IOException {
		int s = (short) v;
		out.writeShort(s < 0 ? 0x8000 | -s : s);
	}

	static void string(DataOutputStream out, String s) throws IOException {
		out.writeShort(s.length());
		out.writeBytes(s);
	}

	static void write(String file, byte[] data) throws IOException {
		try (FileOutputStream f = new FileOutputStream(new File(OUT, file))) {
			f.write(data);
		}
	}
}
