/*
 * Makes the placeholder art in src/main/assets: texList.lst, an empty drawables.lst, one .bin image
 * per texture (the three fonts among them), the .anu animations, the .cpl clip files and the
 * snake's meshes (.oai, .obj, .mtl). Run it from the repository root:
 *
 *     java src/main/art/MakeAssets.java
 *
 * Numbers are big-endian, as ResourceLoader, WelderAnimData and WelderClips read them. Images are
 * format 0: i16 width, i16 height, then one int per pixel, top row first, packed 0xAABBGGRR (the
 * int goes to GL unchanged as RGBA bytes). Fonts are drawn from DejaVu Sans.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MakeAssets {
	static final File OUT = new File("src/main/assets");
	static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
	static final ByteArrayOutputStream texList = new ByteArrayOutputStream();
	static final int NONE = 0, RECT = 1, ROUND = 2, CIRCLE = 3;
	// World colours: egypt, kidroom, river, spaceship, lava
	static final String[] WORLDS = {"egypt", "kidroom", "river", "spaceship", "lava"};
	static final int[] WORLD_RGB = {0xFF7E6214, 0xFF2E6CB8, 0xFF167A6E, 0xFF5A4E8C, 0xFFB0381A};
	static Font bold;

	public static void main(String[] args) throws Exception {
		OUT.mkdirs();
		bold = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSans-Bold.ttf"));

		// Fonts: cell i is charset[i], row-major, as GLFontManager.loadFont builds the charset
		String main = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/=%\"'#@&_(),.;:?!\\\u00a9\u00ae^abcdefghijklmnopqrstuvwxyz"
				+ "\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c";
		String window = "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b";
		font("main_white", "DejaVuSans.ttf", main + "~", 22, 25);
		font("window_white", "DejaVuSans-Bold.ttf", window + "~", 31, 35);
		font("main_white_feint", "DejaVuSans.ttf", main + "~", 18, 21);

		// Splash; full-screen pictures are small and stretched to the 480x320 screen
		tex("splash", icon(120, 80, 0xFF0B2A12, ROUND, 0xFF2E7D32, "SPLASH"));
		tex("thwack_logo", icon(100, 60, 0xFF000000, CIRCLE, 0xFF6A1B9A, "LOGO"));
		tex("faderect", icon(8, 8, 0xFF000000, NONE, 0, null));
		tex("background", icon(120, 80, 0xFF0D1F14, CIRCLE, 0xFF1B3A26, null));
		tex("loading_guide", icon(96, 96, 0, ROUND, 0xFF4527A0, "GUIDE"));

		// 9-slice backgrounds (3x3 tiles of 16) and their borders
		tex("menu_bg", panel(48, 48, 0xE01A3A6B, 0xFF6FA8DC));
		tex("menu_bg_selected", panel(48, 48, 0xE02A5A9B, 0xFFFFD54F));
		tex("title_bg", panel(48, 48, 0xE06B1A3A, 0xFFE57373));
		cpl("menu_bg.cpl", new int[][] {{16, 16, 16, 16}});
		cpl("title_bg.cpl", new int[][] {{16, 16, 60, 16}}); // the vertical title bar is 60 wide
		tex("loading_bubble", panel(80, 40, 0xFF4E342E, 0xFFBCAAA4));
		cpl("loading_bubble.cpl", new int[][] {{8, 6, 64, 28}});
		tex("achievement_bg", panel(64, 64, 0xFF37474F, 0xFF90A4AE));
		cpl("achievement_bg.cpl", new int[][] {{8, 8, 48, 48}});

		// Menu pictures
		tex("scrollbar_bar", icon(16, 32, 0, ROUND, 0xFFB0BEC5, null));
		tex("scrollbar_bg", icon(16, 16, 0xFF263238, NONE, 0, null));
		tex("button_marker", icon(32, 30, 0, ROUND, 0xFF9C4A00, null));
		tex("window_splitter", icon(64, 4, 0xFF90A4AE, NONE, 0, null));
		tex("openfeint_corner_button", icon(70, 28, 0, ROUND, 0xFF37474F, "OF"));
		tex("openfeint_icon", icon(32, 32, 0, ROUND, 0xFF37474F, "OF"));
		tex("achieved", icon(32, 32, 0, CIRCLE, 0xFF2E7D32, "\u2713"));
		tex("locker", icon(32, 32, 0, ROUND, 0xFF616161, "\u2716"));
		tex("cup_bronze", icon(24, 24, 0, CIRCLE, 0xFFCD7F32, null));
		tex("cup_silver", icon(24, 24, 0, CIRCLE, 0xFFC0C0C0, null));
		tex("cup_gold", icon(24, 24, 0, CIRCLE, 0xFFFFD700, null));
		tex("star_empty", star(16, false));
		tex("star_filled", star(16, true));
		String[] levels = {"easy", "medium", "hard"};
		int[] levelRGB = {0xFF43A047, 0xFFF9A825, 0xFFE53935};
		for (int i = 0; i < 3; i++) {
			// on = focused: bright; off: dim
			tex("difficulty_" + levels[i] + "_on", icon(112, 104, 0, ROUND, levelRGB[i], null));
			tex("difficulty_" + levels[i] + "_off", icon(112, 104, 0, ROUND, dim(levelRGB[i]), null));
		}
		tex("worlds", globe(488)); // turns about (244,244), 72 degrees a world
		BufferedImage click = img(64, 16);
		int[] sparks = {0xFFFFEB3B, 0xFF4DD0E1, 0xFFF06292, 0xFFFFFFFF};
		for (int i = 0; i < 4; i++)
			shape(click, i * 16 + 3, 3, 10, 10, CIRCLE, sparks[i]);
		tex("click_spr", click); // cut into 16x16 cells

		// HUD icons, 20x20 (hud_icon_time is tiled: "_t")
		tex("hud_icon_food", icon(20, 20, 0, CIRCLE, 0xFFE53935, null));
		tex("hud_icon_time", icon(20, 20, 0, CIRCLE, 0xFF1E88E5, "T"));
		tex("hud_icon_time_blinking", icon(20, 20, 0, CIRCLE, 0xFFE65100, "T"));
		tex("hud_icon_points", icon(20, 20, 0, CIRCLE, 0xFF8D6E00, "P"));
		tex("hud_icon_points_blinking", icon(20, 20, 0, CIRCLE, 0xFFE65100, "P"));
		tex("hud_icon_length", icon(20, 20, 0, ROUND, 0xFF2E7D32, "L"));
		tex("hud_icon_hs", icon(20, 20, 0, ROUND, 0xFF8D6E00, "HS"));
		tex("hud_icon_bt", icon(20, 20, 0, ROUND, 0xFF1565C0, "BT"));
		for (int k = 1; k <= 6; k++) {
			// energy: k sixths of the bar filled
			BufferedImage life = icon(20, 20, 0, ROUND, 0xFF212121, null);
			shape(life, 3, 17 - 14 * k / 6, 14, 14 * k / 6, RECT, 0xFF66BB6A);
			tex("hud_icon_life_" + k + "-6", life);
		}
		tex("hud_speed_up_on", icon(48, 48, 0, CIRCLE, 0xFF43A047, "SPEED"));
		tex("hud_speed_up_off", icon(48, 48, 0, CIRCLE, 0xFF1B5E20, "SPEED"));
		tex("hud_pause_on", icon(40, 40, 0, ROUND, 0xFF1E88E5, "PAUSE"));
		tex("hud_pause_off", icon(40, 40, 0, ROUND, 0xFF0D47A1, "PAUSE"));
		tex("hud_object_bg", icon(44, 48, 0, ROUND, 0xB0263238, null));
		tex("hud_object_progbar", icon(4, 4, 0xFFFFFFFF, NONE, 0, null));
		String[][] items = {{"0s_energy", "EN"}, {"0s_life", "+1"}, {"0s_longer", "L+"}, {"0s_shorter", "L-"},
				{"0s_shortest", "L--"}, {"0s_time", "T"}, {"confused", "?"}, {"fog", "FOG"}, {"nightmare", "NM"},
				{"przyspieszenie_czasu", "T+"}, {"przyspieszenie_ruchu", "S+"}, {"super_wytrzymalosc", "SE"},
				{"sweet_dream", "SD"}, {"zwolnienie_czasu", "T-"}, {"zwolnienie_ruchu", "S-"}};
		for (int i = 0; i < items.length; i++)
			tex("icon_" + items[i][0], icon(32, 32, 0, CIRCLE, Color.HSBtoRGB(i / 15f, 0.7f, 0.55f), items[i][1]));
		tex("pick_up", frame(64, 64, 6, 0x80FFD54F));
		String[] points = {"025", "050", "075", "100"};
		for (String p : points)
			tex("points_" + p, icon(48, 24, 0, ROUND, 0xFF8D6E00, String.valueOf(Integer.parseInt(p))));
		tex("bubble_smile", icon(32, 32, 0, CIRCLE, 0xFFE65100, "\u263a"));
		tex("seconds", icon(48, 24, 0, ROUND, 0xFF00695C, "SEC"));
		tex("bubble_achievements", icon(48, 48, 0, CIRCLE, 0xFFEF6C00, "ACH"));
		tex("well_done", icon(160, 48, 0, ROUND, 0xFF2E7D32, "WELL DONE"));
		tex("game_over", icon(160, 48, 0, ROUND, 0xFFB71C1C, "GAME OVER"));
		tex("battle_lost", icon(160, 48, 0, ROUND, 0xFF6A1B9A, "BATTLE LOST"));

		// Radar: grid, and 7 icons of 7x7 in a row: snake; object above, below, level; food the same
		BufferedImage grid = icon(64, 64, 0, CIRCLE, 0x80263238, null);
		shape(grid, 31, 4, 2, 56, RECT, 0x8066BB6A);
		shape(grid, 4, 31, 56, 2, RECT, 0x8066BB6A);
		tex("radar_grid", grid);
		BufferedImage radar = img(49, 7);
		shape(radar, 1, 1, 5, 5, CIRCLE, 0xFF66BB6A);
		for (int i = 0; i < 2; i++) {
			int x = 7 + i * 21, rgb = i == 0 ? 0xFF42A5F5 : 0xFFEF5350;
			arrow(radar, x, 0, 7, 7, 0, rgb);
			arrow(radar, x + 7, 0, 7, 7, 2, rgb);
			shape(radar, x + 15, 1, 5, 5, RECT, rgb);
		}
		tex("radar_icons", radar);
		String[] help = {"snake", "pfo_above", "pfo_below", "pfo_same", "sfo_above", "sfo_below", "sfo_same"};
		for (int i = 0; i < help.length; i++) {
			BufferedImage h = img(16, 16);
			int rgb = i == 0 ? 0xFF66BB6A : i < 4 ? 0xFFEF5350 : 0xFF42A5F5, kind = i == 0 ? 3 : (i - 1) % 3;
			if (kind == 2 || kind == 3)
				shape(h, 3, 3, 10, 10, kind == 3 ? CIRCLE : RECT, rgb);
			else
				arrow(h, 1, 1, 14, 14, kind == 0 ? 0 : 2, rgb);
			tex("help_radar_" + help[i], h);
		}
		tex("help_radar", grid);
		BufferedImage pad = icon(48, 48, 0, CIRCLE, 0xFF37474F, null);
		for (int d = 0; d < 4; d++)
			arrow(pad, d == 1 ? 34 : d == 3 ? 2 : 18, d == 0 ? 2 : d == 2 ? 34 : 18, 12, 12, d, 0xFFB0BEC5);
		tex("help_controls", pad);

		// One fog texture a world (egypt, lava, spaceship: 4 quadrant pictures; spaceship's are 128)
		tex("fog_fog", quads(128, CIRCLE, 0x60B0B0B0));
		tex("fog_tennis_ball_96", icon(96, 96, 0, CIRCLE, 0xFFC0CA33, null));
		tex("fog_bubble_64", frameCircle(64, 0x80B3E5FC));
		tex("fog_lightnings", quads(256, -1, 0xC0FFEB3B));
		tex("fog_rocks", quads(128, ROUND, 0xFF6D4C41));

		// Countdown 3, 2, 1, GO, in that order in downcount_cpl.cpl
		BufferedImage count = img(192, 48);
		String[] nums = {"3", "2", "1", "GO"};
		int[][] countClips = new int[4][];
		for (int i = 0; i < 4; i++) {
			drawShape(count, i * 48 + 2, 2, 44, 44, CIRCLE, i == 3 ? 0xFF2E7D32 : 0xFFB71C1C, nums[i]);
			countClips[i] = new int[] {i * 48, 0, 48, 48};
		}
		tex("downcount_go", count);
		cpl("downcount_cpl.cpl", countClips);

		// Level previews and achievement icons
		for (int w = 0; w < 5; w++)
			for (int n = 1; n <= 4; n++)
				tex("s_" + WORLDS[w] + n, icon(128, 96, dim(WORLD_RGB[w]), ROUND, WORLD_RGB[w], WORLDS[w].toUpperCase() + " " + n));
		for (int i = 1; i <= 48; i++)
			tex(String.format("ach_%02d", i), icon(48, 48, 0, ROUND, Color.HSBtoRGB(i / 48f, 0.7f, 0.5f), String.format("%02d", i)));

		// Controls with six states (animations 0..5): unselected, focused, selected, selected and
		// focused, disabled, disabled and selected
		button("buttons_left", 200, 120, 56);
		button("buttons_right", 120, 120, 56);
		arrows("scrollbar_arrows", 20, 20, 0); // points up; the lower one is flipped
		arrows("arrows_on_marker", 16, 24, 3); // point left; the right ones are flipped
		arrows("achievement_arrows", 24, 40, 3);

		// bubble: animation 0 blank, 1..5 the world numbers
		BufferedImage bub = img(240, 40);
		Anu bubble = new Anu();
		for (int k = 0; k < 6; k++) {
			drawShape(bub, k * 40 + 2, 2, 36, 36, CIRCLE, 0xFF0277BD, k == 0 ? null : String.valueOf(k));
			bubble.anim(new int[][] {{bubble.clip(k * 40, 0, 40, 40), 0, 0, 0}});
		}
		tex("bubble", bub);
		bubble.write("bubble.anu");

		// clouds: four clouds on the rim of the 488x488 globe
		tex("clouds", icon(48, 24, 0, CIRCLE, 0xC0FFFFFF, null));
		Anu clouds = new Anu();
		int cloud = clouds.clip(0, 0, 48, 24);
		clouds.anim(new int[][] {{cloud, 220, 0, 0}, {cloud, 440, 232, 0}, {cloud, 220, 464, 0}, {cloud, 0, 232, 0}});
		clouds.write("clouds.anu");

		// loading_bar: frames 0..10 fill 0..10 of ten segments (330 wide)
		BufferedImage bar = img(66, 16);
		drawShape(bar, 1, 1, 31, 14, ROUND, 0xFF37474F, null);
		drawShape(bar, 34, 1, 31, 14, ROUND, 0xFF43A047, null);
		tex("loading_bar", bar);
		Anu loading = new Anu();
		int empty = loading.clip(0, 0, 33, 16), full = loading.clip(33, 0, 33, 16);
		int[][][] barFrames = new int[11][10][];
		for (int f = 0; f <= 10; f++)
			for (int s = 0; s < 10; s++)
				barFrames[f][s] = new int[] {s < f ? full : empty, s * 33, 0, 0};
		loading.anim(barFrames);
		loading.write("loading_bar.anu");

		// hud_arrows: animation 0, frame = pressed arrow (none, up, right, down, left); each frame's
		// positioner rect is the radar area in the middle of the pad
		BufferedImage arr = img(192, 128);
		drawShape(arr, 0, 0, 128, 128, CIRCLE, 0x80263238, null);
		for (int d = 0; d < 4; d++)
			arrow(arr, d == 1 ? 92 : d == 3 ? 4 : 48, d == 0 ? 4 : d == 2 ? 92 : 48, 32, 32, d, 0xFF90A4AE);
		arrow(arr, 128, 0, 32, 32, 0, 0xFFFFD54F);
		arrow(arr, 160, 0, 32, 32, 3, 0xFFFFD54F);
		tex("hud_arrows", arr);
		Anu hud = new Anu();
		int base = hud.clip(0, 0, 128, 128), up = hud.clip(128, 0, 32, 32), left = hud.clip(160, 0, 32, 32);
		int radarArea = hud.positioner(64, 64);
		int[][] pressed = {null, {up, 48, 4, 0}, {left, 92, 48, 2}, {up, 48, 92, 4}, {left, 4, 48, 0}};
		int[][][] hudFrames = new int[5][][];
		for (int f = 0; f < 5; f++)
			hudFrames[f] = f == 0 ? new int[][] {{base, 0, 0, 0}, {radarArea, 32, 32, 0x0F}}
					: new int[][] {{base, 0, 0, 0}, pressed[f], {radarArea, 32, 32, 0x0F}};
		hud.anim(hudFrames);
		hud.write("hud_arrows.anu");

		// Cut scenes: animation 0's frames are the slides, three each
		for (int k = 1; k <= 6; k++) {
			String name = k < 6 ? "intro_" + k : "outro";
			BufferedImage slides = img(240, 48);
			Anu cut = new Anu();
			int[][][] cutFrames = new int[3][][];
			for (int s = 0; s < 3; s++) {
				drawShape(slides, s * 80, 0, 80, 48, ROUND, k < 6 ? WORLD_RGB[k - 1] : 0xFF455A64, (k < 6 ? "" : "END ") + (s + 1) + "/3");
				cutFrames[s] = new int[][] {{cut.clip(s * 80, 0, 80, 48), 0, 0, 0}};
			}
			tex(name, slides);
			cut.anim(cutFrames);
			cut.write(k < 6 ? "game_intro_" + k + ".anu" : "game_outro.anu");
		}

		// The snake: a box each for head, body and tail, textured through snake.mtl
		BufferedImage skin = icon(32, 32, 0xFF1B5E20, CIRCLE, 0xFF7CB342, null);
		tex("snake_tex", skin); // "_t": an atlas of its own, so the OBJ's UVs need no shift
		text("snake.mtl", "newmtl skin\nmap_Kd snake_tex.bmp\n");
		snake("snake_head", 0.8f, 0.6f);
		snake("snake_body", 0.7f, 0.5f);
		snake("snake_tail", 0.4f, 0.3f);

		text("drawables.lst", "");
		texList.write(0);
		write("texList.lst", texList.toByteArray());
	}

	// ---- images ----

	static BufferedImage img(int w, int h) {
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	static Graphics2D g(BufferedImage im) {
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** A background (0 = transparent), one shape over it and an optional white word on the shape. */
	static BufferedImage icon(int w, int h, int bg, int shape, int rgb, String label) {
		BufferedImage im = img(w, h);
		shape(im, 0, 0, w, h, RECT, bg);
		drawShape(im, 0, 0, w, h, shape, rgb, label);
		return im;
	}

	static void drawShape(BufferedImage im, int x, int y, int w, int h, int shape, int rgb, String label) {
		shape(im, x + 1, y + 1, w - 2, h - 2, shape, rgb);
		if (label == null)
			return;
		Graphics2D g = g(im);
		float size = h * 0.6f;
		FontMetrics fm;
		do {
			g.setFont(bold.deriveFont(size));
			fm = g.getFontMetrics();
			size -= 0.5f;
		} while (size > 4 && fm.stringWidth(label) > w - 6);
		g.setColor(Color.WHITE);
		g.drawString(label, x + (w - fm.stringWidth(label)) / 2, y + (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
		g.dispose();
	}

	static void shape(BufferedImage im, int x, int y, int w, int h, int shape, int rgb) {
		if (shape == NONE || rgb == 0)
			return;
		Graphics2D g = g(im);
		g.setColor(new Color(rgb, true));
		if (shape == RECT) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g.fillRect(x, y, w, h);
		} else if (shape == ROUND)
			g.fillRoundRect(x, y, w, h, Math.min(w, h) / 2, Math.min(w, h) / 2);
		else
			g.fillOval(x, y, w, h);
		g.dispose();
	}

	/** A triangle pointing up (0), right (1), down (2) or left (3). */
	static void arrow(BufferedImage im, int x, int y, int w, int h, int dir, int rgb) {
		int[][] px = {{0, w / 2, w}, {0, w, 0}, {0, w / 2, w}, {w, 0, w}};
		int[][] py = {{h, 0, h}, {0, h / 2, h}, {0, h, 0}, {0, h / 2, h}};
		Polygon p = new Polygon();
		for (int i = 0; i < 3; i++)
			p.addPoint(x + px[dir][i], y + py[dir][i]);
		Graphics2D g = g(im);
		g.setColor(new Color(rgb, true));
		g.fillPolygon(p);
		g.dispose();
	}

	/** A rounded panel with a 2-pixel border, for the 9-slice backgrounds and bubbles. */
	static BufferedImage panel(int w, int h, int fill, int border) {
		BufferedImage im = img(w, h);
		shape(im, 0, 0, w, h, ROUND, border);
		shape(im, 2, 2, w - 4, h - 4, ROUND, fill);
		return im;
	}

	static BufferedImage star(int s, boolean filled) {
		BufferedImage im = img(s, s);
		Polygon p = new Polygon();
		for (int i = 0; i < 10; i++) {
			double r = (i % 2 == 0 ? s / 2.0 : s / 5.0), a = Math.PI * i / 5 - Math.PI / 2;
			p.addPoint((int) Math.round(s / 2.0 + r * Math.cos(a)), (int) Math.round(s / 2.0 + r * Math.sin(a)));
		}
		Graphics2D g = g(im);
		g.setColor(new Color(filled ? 0xFFFFD54F : 0xFF9E9E9E, true));
		if (filled)
			g.fillPolygon(p);
		else
			g.drawPolygon(p);
		g.dispose();
		return im;
	}

	static BufferedImage frame(int w, int h, int t, int rgb) {
		BufferedImage im = img(w, h);
		shape(im, 0, 0, w, t, RECT, rgb);
		shape(im, 0, h - t, w, t, RECT, rgb);
		shape(im, 0, t, t, h - 2 * t, RECT, rgb);
		shape(im, w - t, t, t, h - 2 * t, RECT, rgb);
		return im;
	}

	static BufferedImage frameCircle(int s, int rgb) {
		BufferedImage im = img(s, s);
		Graphics2D g = g(im);
		g.setColor(new Color(rgb, true));
		g.setStroke(new BasicStroke(4));
		g.drawOval(3, 3, s - 6, s - 6);
		g.dispose();
		return im;
	}

	/** Four pictures, one a quadrant; shape -1 draws a lightning stroke. */
	static BufferedImage quads(int s, int shape, int rgb) {
		BufferedImage im = img(s, s);
		int q = s / 2;
		for (int i = 0; i < 4; i++) {
			int x = (i % 2) * q, y = (i / 2) * q;
			if (shape >= 0) {
				shape(im, x + q / 8 + i * 2, y + q / 8, q * 3 / 4 - i * 4, q * 3 / 4 - i * 2, shape, rgb);
				continue;
			}
			Graphics2D g = g(im);
			g.setColor(new Color(rgb, true));
			g.setStroke(new BasicStroke(3 + i));
			g.drawPolyline(new int[] {x + q / 2, x + q / 3, x + q * 2 / 3, x + q / 2}, new int[] {y + 4, y + q / 2, y + q / 2, y + q - 4}, 4);
			g.dispose();
		}
		return im;
	}

	/** The world-select globe: five slices in the world colours. */
	static BufferedImage globe(int s) {
		BufferedImage im = img(s, s);
		Graphics2D g = g(im);
		for (int w = 0; w < 5; w++) {
			g.setColor(new Color(WORLD_RGB[w], true));
			g.fillArc(4, 4, s - 8, s - 8, 90 - 36 - 72 * w, 72);
		}
		g.dispose();
		return im;
	}

	static int dim(int rgb) {
		return (rgb & 0xFF000000) | ((rgb >> 1) & 0x7F7F7F);
	}

	/** Writes <name>.bin and its texList.lst record (more 1, format 0, name, .bin name, offset 0). */
	static void tex(String name, BufferedImage im) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(im.getWidth());
		out.writeShort(im.getHeight());
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++) {
				int c = im.getRGB(x, y);
				out.writeInt((c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16));
			}
		write(name + ".bin", bytes.toByteArray());
		DataOutputStream list = new DataOutputStream(texList);
		list.writeByte(1);
		list.writeByte(0);
		list.writeByte(name.length());
		list.writeBytes(name);
		list.writeByte(name.length() + 4);
		list.writeBytes(name + ".bin");
		list.writeInt(0);
	}

	/**
	 * A glyph grid: white glyphs on transparent cells, each glyph's ink 1 pixel from the cell's top
	 * left so that pixel (0,0) stays background, all on one baseline, at the largest size that fits.
	 */
	static void font(String name, String ttf, String chars, int cw, int ch) throws Exception {
		Font base = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + ttf));
		FontRenderContext frc = new FontRenderContext(null, true, true);
		Font f;
		int top, bottom, widest;
		float size = ch;
		do {
			f = base.deriveFont(size -= 0.5f);
			top = 0; bottom = 0; widest = 0;
			for (char c : chars.toCharArray()) {
				Rectangle r = f.createGlyphVector(frc, String.valueOf(c)).getPixelBounds(frc, 0, 0);
				top = Math.min(top, r.y);
				bottom = Math.max(bottom, r.y + r.height);
				widest = Math.max(widest, r.width);
			}
		} while (widest > cw - 3 || bottom - top > ch - 3);
		int cols = 256 / cw, rows = (chars.length() + cols - 1) / cols;
		BufferedImage im = img(cols * cw, rows * ch);
		Graphics2D g = g(im);
		g.setColor(Color.WHITE);
		for (int i = 0; i < chars.length(); i++) {
			int x = (i % cols) * cw, y = (i / cols) * ch;
			GlyphVector gv = f.createGlyphVector(frc, String.valueOf(chars.charAt(i)));
			Rectangle r = gv.getPixelBounds(frc, 0, 0);
			g.setClip(x + 1, y + 1, cw - 1, ch - 1);
			g.drawGlyphVector(gv, x + 1 - r.x, y + 1 - top);
		}
		g.dispose();
		tex(name, im);
	}

	// ---- welder animations and clips ----

	/**
	 * An .anu file with one image: clips (x, y, w, h in the texture), positioners (w, h), and
	 * animations of frames; a frame lists entries {clip, x, y, flags} (flags 0x0F: a positioner,
	 * bit 0: hidden, bits 1-2: flip 1 = mirror left-right, 2 = upside down). Frame i uses row i.
	 */
	static class Anu {
		List<int[]> clips = new ArrayList<>(), positioners = new ArrayList<>(), anims = new ArrayList<>();
		List<int[][]> frames = new ArrayList<>();

		int clip(int x, int y, int w, int h) {
			clips.add(new int[] {x, y, w, h});
			return clips.size() - 1;
		}

		int positioner(int w, int h) {
			positioners.add(new int[] {w, h});
			return positioners.size() - 1;
		}

		void anim(int[][]... animFrames) {
			anims.add(new int[] {frames.size(), frames.size() + animFrames.length - 1});
			for (int[][] f : animFrames)
				frames.add(f);
		}

		void write(String file) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(1);
			out.writeUTF(file);
			out.writeByte(anims.size());
			for (int[] a : anims) {
				out.writeShort(a[0]);
				out.writeShort(a[1]);
			}
			out.writeShort(frames.size());
			for (int i = 0; i < frames.size(); i++) {
				out.writeShort(i); // row
				out.writeByte(10); // delay, x10 ms
				out.writeShort(0);
				out.writeShort(0);
			}
			int entries = 0;
			for (int[][] f : frames)
				entries += f.length;
			out.writeShort(entries * 4);
			out.writeShort(frames.size());
			for (int[][] f : frames) {
				out.writeShort(f.length);
				for (int[] e : f) {
					out.writeShort(e[0]);
					out.writeShort(e[1]);
					out.writeShort(e[2]);
					out.writeByte(e[3]);
				}
			}
			out.writeShort(clips.size());
			out.writeByte(1);
			out.writeShort(clips.size());
			for (int[] c : clips)
				for (int v : c)
					out.writeShort(v);
			for (int i = 0; i < 4; i++)
				out.writeShort(0); // ellipses, lines, rectangles, rounded rectangles
			out.writeShort(positioners.size());
			for (int[] p : positioners) {
				out.writeShort(p[0]);
				out.writeShort(p[1]);
			}
			MakeAssets.write(file, bytes.toByteArray());
		}
	}

	static final int[] STATE_BRIGHTNESS = {35, 50, 25, 40}; // brightness % of states 0..3

	/** A 6-state button: a texture of six clips (2 columns, 3 rows) and one animation a state. */
	static void button(String name, int hue, int w, int h) throws IOException {
		BufferedImage im = img(2 * w, 3 * h);
		int[] edge = {0, 0xFFFFD54F, 0, 0xFFFFFFFF, 0xFF616161, 0xFF757575};
		Anu anu = new Anu();
		int border = anu.positioner(w - 16, h - 12);
		for (int s = 0; s < 6; s++) {
			int x = (s % 2) * w, y = (s / 2) * h;
			int fill = s < 4 ? Color.HSBtoRGB(hue / 360f, 0.7f, STATE_BRIGHTNESS[s] / 100f) : s == 4 ? 0xFF424242 : 0xFF303030;
			shape(im, x, y, w, h, ROUND, edge[s] != 0 ? edge[s] : Color.HSBtoRGB(hue / 360f, 0.4f, 0.7f));
			shape(im, x + 3, y + 3, w - 6, h - 6, ROUND, fill);
			// the positioner sets the border: the text area inside the frame
			anu.anim(new int[][] {{anu.clip(x, y, w, h), 0, 0, 0}, {border, 8, 6, 0x0F}});
		}
		tex(name, im);
		anu.write(name + ".anu");
	}

	/** A 6-state arrow: six clips in a row, one animation a state; dir as in arrow(). */
	static void arrows(String name, int w, int h, int dir) throws IOException {
		int[] rgb = {0xFF8CAADC, 0xFFFFD54F, 0xFF50B478, 0xFFFFFFFF, 0xFF616161, 0xFF7A7A7A};
		BufferedImage im = img(6 * w, h);
		Anu anu = new Anu();
		for (int s = 0; s < 6; s++) {
			arrow(im, s * w + 1, 1, w - 2, h - 2, dir, rgb[s]);
			anu.anim(new int[][] {{anu.clip(s * w, 0, w, h), 0, 0, 0}});
		}
		tex(name, im);
		anu.write(name + ".anu");
	}

	/** A .cpl clip file: int header, flags 0x0F (x, y, w, h present), clip count, clips. */
	static void cpl(String file, int[][] clips) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeByte(0x0F);
		out.writeShort(clips.length);
		for (int[] c : clips)
			for (int v : c)
				out.writeShort(v);
		write(file, bytes.toByteArray());
	}

	// ---- snake meshes ----

	/** <name>.obj, a box w x h x 1 in 12 triangles, and <name>.oai with idle, pick and hitwall. */
	static void snake(String name, float w, float h) throws IOException {
		StringBuilder obj = new StringBuilder("mtllib snake.mtl\n");
		for (int i = 0; i < 8; i++)
			obj.append(String.format(java.util.Locale.ROOT, "v %.2f %.2f %.2f\n", (i & 1) == 0 ? -w / 2 : w / 2, (i & 2) == 0 ? -h / 2 : h / 2, (i & 4) == 0 ? -0.5f : 0.5f));
		obj.append("vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nusemtl skin\n");
		int[][] sides = {{1, 3, 4, 2}, {5, 6, 8, 7}, {1, 2, 6, 5}, {3, 7, 8, 4}, {1, 5, 7, 3}, {2, 4, 8, 6}};
		for (int[] q : sides)
			obj.append(String.format("f %d/1 %d/2 %d/3\nf %d/1 %d/3 %d/4\n", q[0], q[1], q[2], q[0], q[2], q[3]));
		text(name + ".obj", obj.toString());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0); // sounds
		String[] anims = {"idle", "pick", "hitwall"};
		out.writeShort(anims.length);
		for (String a : anims) {
			out.writeShort(a.length());
			out.writeBytes(a);
			out.writeByte(a.equals("idle") ? 1 : 0); // loops for ever
			out.writeShort(1);
			out.writeShort(1); // one key: the box from frame 0
			out.writeShort(name.length() + 4);
			out.writeBytes(name + ".obj");
			out.writeShort(0);
			out.writeShort(1); // one frame of 300 ms showing mesh frame 0
			out.writeShort(300);
			out.writeByte(0);
		}
		out.writeShort(1);
		out.writeShort(name.length() + 4);
		out.writeBytes(name + ".obj");
		write(name + ".oai", bytes.toByteArray());
	}

	static void text(String file, String s) throws IOException {
		write(file, s.getBytes("US-ASCII"));
	}

	static void write(String file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(OUT, file))) {
			out.write(data);
		}
	}
}
