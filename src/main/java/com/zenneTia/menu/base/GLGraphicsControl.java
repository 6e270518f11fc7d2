package com.zenneTia.menu.base;

import com.zenneTia.input.InputEvent;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.GLTiledTextureBG;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * A control with up to three optional graphics layers: a tiled background, an animation and a
 * background texture. Each layer is drawn, moved and freed in that order.
 */
public class GLGraphicsControl
	extends GLControl
{
	/**
     * Фоновое изображение, которое будет рисоваться на нашем контроле
     */
    public GLTiledTextureBG mBackGround;
    public GLTextureBG mBackGroundTexture;
    
    /**
     * Анимация которая может быть на нашем контроле
     */
    public WelderSprite2D mAnimation;
	
    //при изменении размеров устанавливаем lowlvl объектам.
    @Override
    public void setDispBounds(int x, int y, int w, int h)
    {
    	// Bounds are forwarded only when something changed, so repeating the same bounds leaves
    	// the graphics untouched.
    	if (mX != x || mY != y || mW != w || mH != h)
    	{
    		super.setDispBounds(x, y, w, h);
    		setGraphicsDispBounds(x, y, w, h);
    	}
    }
    
    //при изменении позиции устанавливаем lowlvl объектам новую позицию
    public void setPos(int x, int y)
    {
    	// Only the position is forwarded; the graphics sizes are kept.
    	if (mX != x || mY != y)
    	{
    		super.setPos(x, y);
    		setGraphicsPos(x, y);
    	}    	
    }
    
    
    /**
     * Устанавливает анимацию для нашего контрола
     * @param anuFileName Имя файла анимации
     * @param textureFileName Имя файла текстуры для анимации
     */
    public void setAnimation(String anuFileName, String textureFileName)
    {
    	try
    	{
	        // If either name is null, any existing animation is kept but still gets its loop count
	        // set again.
	        if (anuFileName != null && textureFileName != null)
	        {
	            if (mAnimation != null) mAnimation.free();
	            mAnimation = new WelderSprite2D(anuFileName, textureFileName);
	        }
	        if (mAnimation != null)
	        {
	            mAnimation.setLoopCount(-1);                        
	        }
    	}
    	catch (IOException e)
    	{
    		// If loading fails, the control has no animation at all, and any previous animation is
    		// dropped as well.
    		mAnimation = null;
    	}
    	catch (IllegalAccessException e)
    	{
    		mAnimation = null;
    	}
    }
    
    
    /**
     * Устанавливает ширину+высоту контрола и ширину+высоту
     * по анимации, если она была задана для данного контрола
     */
    public void setWHFromAnimWH()
    {
    	// The current position is kept. Nothing is changed if the animation size already matches.
    	if (mAnimation != null)
    		setDispBounds(mX, mY, mAnimation.getAnimSizeW(), mAnimation.getAnimSizeH());
    }

    
	/**
     * Устанавливает ширину+высоту контрола и ширину+высоту
     * по задней текстуре, если она была задана для данного контрола
     */
    public void setWHFromBackgroundWH()
    {
    	if (mBackGround != null)
    		setDispBounds(mX, mY, mBackGround.mW, mBackGround.mH);
    }

    /**
     * Устанавливает ширину+высоту контрола и ширину+высоту
     * по бекграунд текстуре, если она была задана для данного контрола
     */
    public void setWHFromBackgroundTextureWH()
    {
    	if (mBackGroundTexture != null)
    	{
    		// The texture computes its own size first, so the control copies up-to-date values.
    		mBackGroundTexture.setWHFromTextureWH();
    		setDispBounds(mX, mY, mBackGroundTexture.mW, mBackGroundTexture.mH);
    	}
    }
    
    /**
     * Возвращает x-экранную позицию фона
     */
    public int getBackgroundX()
    { return (mBackGround != null) ? mBackGround.mX : 0; }
    
    /**
     * Возвращает y-экранную позицию фона
     */
    public int getBackgroundY()
    { return (mBackGround != null) ? mBackGround.mY : 0; }
    
    /**
     * Возвращает ширину фона целым числом
     */
    public int getBackgroundW()
    {  return (mBackGround != null) ? mBackGround.mW : 0; }
    
    /**
     * Возвращает высоту фона целым числом
     */
    public int getBackgroundH()
    {  return (mBackGround != null) ? mBackGround.mH : 0; }
    
    
    
    
    /**
     * Возвращает x-экранную позицию фоновой текстуры
     */
    public int getBackgroundTextureX()
    { return (mBackGroundTexture != null) ? mBackGroundTexture.mX : 0; }
    
    /**
     * Возвращает y-экранную позицию фоновой текстуры
     */
    public int getBackgroundTextureY()
    { return (mBackGroundTexture != null) ? mBackGroundTexture.mY : 0; }
    
    /**
     * Возвращает ширину фоновой текстуры целым числом
     */
    public int getBackgroundTextureW()
    {  return (mBackGroundTexture != null) ? mBackGroundTexture.mW : 0; }
    
    /**
     * Возвращает высоту фоновой текстуры целым числом
     */
    public int getBackgroundTextureH()
    {  return (mBackGroundTexture != null) ? mBackGroundTexture.mH : 0; }


    /**
     * Возвращает x-экранную позицию анимации
     */
    public int getAnimationX()
    { return (mAnimation != null) ? (int)mAnimation.getX() : 0; }
    
    /**
     * Возвращает y-экранную позицию анимации
     */
    public int getAnimationY()
    { return (mAnimation != null) ? (int)mAnimation.getY() : 0; }
    
    /**
     * Возвращает ширину анимации целым числом
     */
    public int getAnimationW()
    {  return (mAnimation != null) ? mAnimation.getAnimSizeW() : 0; }
    
    /**
     * Возвращает высоту анимации целым числом
     */
    public int getAnimationH()
    {  return (mAnimation != null) ? mAnimation.getAnimSizeH() : 0; }
    
    
	/**
     * Устанавливает фоновое изображение на наш контрол, причем,
     * если у контрола определены координаты, ширина, и высота
     * изображение будет интерпретировано согласно этим размерам
     * @param bgTexture Имя текстуры
     * @param bgWelderClips Имя файла разметки (wlc)
     */
    public void setBackground(String bgTexture, String bgWelderClips)
    {
        if (bgTexture != null)
        {
            // Any previous tiled background is replaced. Without a clips file, the border values
            // keep whatever they were before.
            if (mBackGround != null) mBackGround.free();
            mBackGround = new GLTiledTextureBG();
            mBackGround.loadTexture(bgTexture, bgWelderClips);

            if (bgWelderClips != null)
            {
            	setBorderX(mBackGround.mBorderX);
            	setBorderY(mBackGround.mBorderY);
            	setBorderW(mBackGround.mBorderW);
            	setBorderH(mBackGround.mBorderH);
            }
        }
    }

    /**
     * Устанавливает фоновое изображение на наш контрол, причем,
     * если у контрола определены координаты, ширина, и высота
     * изображение будет интерпретировано согласно этим размерам
     * @param bgTexture Имя текстуры
     * @param bgWelderClips Имя файла разметки (wlc)
     */
    public void setBackgroundTexture(String bgTexture, String bgWelderClips)
    {
    	if (bgTexture != null)
    	{
    		if (mBackGroundTexture != null) mBackGroundTexture.free();
    		mBackGroundTexture = new GLTextureBG();
    		mBackGroundTexture.loadTexture(bgTexture, bgWelderClips);
    		// The angle is reset and the control takes the texture's size, overriding any width
    		// and height set earlier.
    		mBackGroundTexture.setAngle(0.0f);
            setWHFromBackgroundTextureWH();
    		
    		if (bgWelderClips != null)
    		{
    			setBorderX(mBackGroundTexture.mBorderX);
    			setBorderY(mBackGroundTexture.mBorderY);
    			setBorderW(mBackGroundTexture.mBorderW);
    			setBorderH(mBackGroundTexture.mBorderH);
    		}
    	}    	
    }
    /**
     * Возвращает фоновое изображение нашего контрола
     * на тот случай, если его заранее нужно вывести при каких то условиях
     * или его изменить
     */
    public GLTiledTextureBG getBackground()
    { return mBackGround; }
    
    public GLTextureBG getBackgroundTexture()
    { return mBackGroundTexture; }
    
    /**
     * возвращает анимацию нашего контрола на тот случай, если его заранее нужно
     * вывести при каких то условиях или его изменить
     */
    public WelderSprite2D getAnimation()
    { return mAnimation; }

	
	/**
     * Устанавливает позицию и размер для отрисовки изображения нашего контрола на экране
     * @param x X-позиция отрисовки началом изображения на экране в пикселях
     * @param y Y-позиция отрисовки началом изображения на экране в пикселях
     * @param w ширина отрисовываемой части изображения на экране в пикселях
     * @param h высота отрисовываемой части изображения на экране в пикселях
     */
    public void setGraphicsDispBounds(int x, int y, int w, int h)
    {
        // Every layer that exists gets the same bounds as the control.
        if (mBackGround != null)
            mBackGround.setDispBounds(x,y,w,h);
        
        if (mAnimation != null)
        	mAnimation.setDispBounds(x, y, w, h);
        
        if (mBackGroundTexture != null)
        	mBackGroundTexture.setDispBounds(x, y, w, h);                
    }

    /**
     * Устанавливает позицию отрисовки фона, фоновой текстуры и анимации контрола
     */
    public void setGraphicsPos(int x, int y)
    {
        if (mBackGround != null)
        	mBackGround.setPos(x,y);
        
        if (mAnimation != null)
        	mAnimation.setPos(x,y);
        
        if (mBackGroundTexture != null)
        	mBackGroundTexture.setPos(x,y);
    }
    
	//может ли объект отдавать фокус вниз
	public boolean canMoveFocusDown()
	{   return true;	}
	
	//может ли объект отдавать фокус вверх
	public boolean canMoveFocusUp()
	{	return true;	}

	/**
	 * Releases the graphics and the font but not the children, which GLBaseWindow frees. The
	 * references are nulled so later render and update calls skip these layers.
	 */
	public void free()
	{
        if (mBackGround != null)
            mBackGround.free();
        
        if (mAnimation != null)
        	mAnimation.free();
        
        if (mBackGroundTexture != null)
        	mBackGroundTexture.free();
        
        freeFont();
        mBackGround = null;
        mAnimation = null;
        mBackGroundTexture = null;
	}
	
    public void onClick()
    {}


	@Override
	public void onDrag(InputEvent pointer)
	{}


	@Override
	public void onFocusChange(boolean focused)
	{}


	/**
	 * Отрисовывает наш контрол на экран
	 * @param gl Создает, инициализирует окружение OpenGL, и рисует примитивы
	 */
	@Override
	public void onRender(GL10 gl)
	{
		// Only drawing checks visibility; onUpdate still runs for hidden controls. The background
		// texture is drawn last, on top.
		if (isVisible())
		{
	        if (mBackGround != null)
	            mBackGround.onRender(gl);
	        
	        if (mAnimation != null)
	        	mAnimation.onRender(gl);
	        
	        if (mBackGroundTexture != null)
	        	mBackGroundTexture.onRender(gl);
		}
	}


	@Override
	public void onUpdate(long dt)
	{
        // The tiled background is never updated here.
        if (mAnimation != null)
        	mAnimation.onUpdate(dt);
        
        if (mBackGroundTexture != null)
        	mBackGroundTexture.onUpdate(dt);
	}
}
