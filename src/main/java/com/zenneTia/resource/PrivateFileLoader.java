package com.zenneTia.resource;

import android.content.Context;
import android.util.Log;

import com.zenneTia.appframe.AppManager;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PrivateFileLoader {
	
	/**
	 * Refilled from the activity on each call, and null when there is no activity.
	 */
	private static String[] mFileList;
	
	private static void listPrivateFiles() {
		if (AppManager.getIns().mActivity == null) {
			mFileList = null;
			return;
		} 
		mFileList = AppManager.getIns().mActivity.fileList();
	}
	
	/**
	 * Mostra a LISTA de arquivos que existem na pasta privada do ANDROID
	 */
	public static void printFileList() {
		listPrivateFiles();
		
		if (mFileList != null) {
			for (int i=0; i<mFileList.length; i++) 
				Log.e("", mFileList[i]);
		}
	}
	
	/**
	 * Mostra a LISTA de arquivos que existem na pasta privada do ANDROID
	 * @return lista de arquivos
	 */
	public static String[] getFileList() {
		listPrivateFiles();
		return mFileList;
	}
	
	/**
	 * Verifica se o arquivo existe
	 * @param pFileName nome do arquivo
	 * @return verdadeiro se existe
	 */
	public static boolean fileExists(String pFileName) {
		listPrivateFiles();
		
		boolean exists = false;
		
		if (mFileList != null) {
			for (int i=0; i<mFileList.length; i++) {
				if ((mFileList[i] != null) && (mFileList[i] != "") && (mFileList[i].equalsIgnoreCase(pFileName)))
					return true;
			}	
		}
		
		return exists;
	}
	
	/**
	 * Salva um objeto no formato binário
	 * @param pFileName nome do arquivo
	 * @return verdadeiro se salvo com sucesso
	 */
	public static boolean saveObjToFile(String pFileName, Object pObject) {
		if (AppManager.getIns().mActivity == null) return false;
		
		boolean result = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try {
			fos = AppManager.getIns().mActivity.openFileOutput(pFileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			
			oos.writeObject(pObject);
			
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.flush();
					oos.close();
				}
				if (fos != null) fos.close();
			} catch	(IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Carrega um objeto no formato binário
	 * @param pFileName nome do arquivo
	 * @return objeto carregado ou null em caso de erro
	 */
	public static Object loadObjFromFile(String pFileName) {
		if (AppManager.getIns().mActivity == null) return null;
		
		Object result = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			fis = AppManager.getIns().mActivity.openFileInput(pFileName);
			ois = new ObjectInputStream(fis);
			
			result = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) ois.close();
				if (fis != null)	fis.close();
			} catch	(IOException e) {
				e.printStackTrace();
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Salva um array binário em um arquivo
	 * (tamanho em 2 bytes, big-endian, seguido dos dados)
	 * @param pFileName nome do arquivo
	 * @return verdadeiro se salvo com sucesso
	 */
	public static boolean saveFile(String pFileName, ByteBuffer pByteBuff) {
		if (AppManager.getIns().mActivity == null) return false;
		
		boolean result = false;
		FileOutputStream fos = null;
		
		try {
			fos = AppManager.getIns().mActivity.openFileOutput(pFileName, Context.MODE_PRIVATE);
			byte[] byteBuff = new byte[pByteBuff.limit()];
			for (int i=0; i<byteBuff.length; i++) byteBuff[i] = pByteBuff.get();
			((Buffer) pByteBuff).position(0);
			
			// Length header, high byte first: 300 bytes are written as 0x01 0x2C.
			fos.write((byteBuff.length>>8)&0xFF);
			fos.write((byteBuff.length)&0xFF);
			fos.write(byteBuff);
			
			result = true;
		} catch (IOException e) {
			// falha indicada apenas pelo valor de retorno
		} finally {
			try {
				if (fos != null) fos.close();
			} catch	(IOException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Carrega um array binário de um arquivo
	 * @param pFileName nome do arquivo
	 * @return array binário
	 */
	public static ByteBuffer loadFile(String pFileName) {
		if (AppManager.getIns().mActivity == null) return null;
		
		ByteBuffer byteBuff = null;
		
		FileInputStream fis = null;
		
		try {
			fis = AppManager.getIns().mActivity.openFileInput(pFileName);

			// Reads the two-byte header written by saveFile.
			int len = fis.read();
			int lo = fis.read();
			if (len < 0 || lo < 0) throw new EOFException();
			len = (len << 8) | lo;
			byte[] byteBuffl = new byte[len];
			
			int got = 0;
			// A read may return fewer bytes than asked, so this loops until the length is met;
			// an early end of stream is a failure.
			while (got < len) {
				int n = fis.read(byteBuffl, got, len - got);
				if (n < 0) throw new EOFException();
				got += n;
			}
			
			byteBuff = ByteBuffer.allocateDirect(len);
			byteBuff.order(ByteOrder.nativeOrder());

			byteBuff.put(byteBuffl);
			((Buffer) byteBuff).flip();
		} catch (FileNotFoundException e) {
			byteBuff = null;
		} catch (IOException e) {
			byteBuff = null;
		} finally {
			try {
				if (fis != null)	fis.close();
			} catch	(IOException e) {
				byteBuff = null;
			}
		}
		return byteBuff;
	}	

}
