/*
 * Converts magazine data between Simple XML text and objects, and turns Serializable objects into
 * Base64 strings and back. Parsing unwraps the magazine from the response element of an envelope.
 * Writing goes through a file in app storage and then adds the envelope and response tags back by
 * hand.
 */
package com.jaltetix.dataparser;

import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.magazinemobilefull.Full_MagazineMobileFull;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.data.magazinedata.magazinemobilefull.Response_MagazineMobileFull;
import com.jaltetix.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class JaltetixXmlWrapper {

    public static MagazineMobileFull getMagazineMobileFull1(String xmlData) {
                MagazineMobileFull objMagazineMobileFull = null;


        try {


            Serializer serializer = new Persister();

            String xmlInput = xmlData;

            Class<Full_MagazineMobileFull> type = Full_MagazineMobileFull.class;

            Reader reader = new StringReader(xmlInput);
            Full_MagazineMobileFull fullMagazineMobileFull = serializer
                    .read(type, reader, false);
            Response_MagazineMobileFull objResponse_MagazineMobileFull = fullMagazineMobileFull
                    .getResponse();
                         objMagazineMobileFull = objResponse_MagazineMobileFull
                    .getMagazineMobileFull();
        } catch (Exception e) {
            // Any parse failure, including a missing response object, is logged here and the
            // method returns null.
            Log.i("exception-xml", " " + e.toString());
        }


	    return objMagazineMobileFull;

    }

    public static String getMagazineMobielFullXmlData(MagazineMobileFull magazineMobileFull) {
	    Serializer serializer = new Persister();
        // Each call overwrites this one fixed file, which is then read back below.
        File testFile = new File(JaltetixApplication.getContext().getFilesDir(), "testtest.xml");
        try {
            serializer.write(magazineMobileFull, testFile);
        } catch (Exception exCW) {
            LogUtils.e(exCW.getMessage());
        }

        // Read from file
        StringBuilder magazineMobileFullXml = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(testFile));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so the returned XML is joined into a single
                // line.
                magazineMobileFullXml.append(line);
            }
            br.close();
        } catch (IOException e1) {
            LogUtils.e(e1.getMessage());
        }

        // The prefix is inserted at index 0 after the read so the file content ends up between the
        // opening and closing tags.
        magazineMobileFullXml.insert(0, "<envelope><Header/><Response>");
        magazineMobileFullXml.append("</Response></envelope>");

        return magazineMobileFullXml.toString();
    }

	// Write the object to a Base64 string.
	public static String objectToString(Serializable o) {
		String str = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(
					new Base64OutputStream(baos, Base64.NO_PADDING | Base64.NO_WRAP));
			oos.writeObject(o);
			// Closing flushes the object stream and makes the Base64 stream write its final
			// partial group; reading baos before this would lose the tail.
			oos.close();
			str = baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	// Read the object from Base64 string.
	public static Object stringToObject(String str) {
		Object o = null;
		try {
			// A null str throws inside the try and, like any decoding or class error, makes the
			// method return null.
			o = new ObjectInputStream(new Base64InputStream(new ByteArrayInputStream(str.getBytes()),
					Base64.NO_PADDING | Base64.NO_WRAP)).
					readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}
}
