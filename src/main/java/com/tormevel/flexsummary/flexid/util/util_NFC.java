/*
 * Reads and writes NFC tags whose first NDEF record carries an AES-encrypted, Base64-encoded text
 * payload, and builds and parses fixed-width ID strings. writeTag encrypts the text, wraps it in a
 * MIME record followed by an application record, then formats or writes the tag. readTag reverses
 * this: it decrypts the first record and pairs the text with the tag's hardware ID in hex. The
 * generateUID layout of a 2-character type, a 16-character customer and a 16-digit number is what
 * the getXFromTag methods slice back apart.
 */
package com.tormevel.flexsummary.flexid.util;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.widget.Toast;

import com.tormevel.flexsummary.utilities.util_AES256;
import com.tormevel.flexsummary.utilities.util_Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class util_NFC {

    static Boolean debug = false;
    /**
     * Returns {decrypted text, tag ID in hex} on success, {"Fail", ""} when decryption fails, and
     * {" ", ""} when the ID is empty or any other step throws. A missing NDEF message or a null ID
     * throws here and is caught by the outer handler, which also shows a toast.
     */
    public static String[] readTag(Context context, Intent intent) {

        try {

            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            byte[] dapID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            String output = ByteArrayToHexString(dapID);
            NdefMessage message = (NdefMessage) rawMessages[0];
            NdefRecord record = message.getRecords()[0]; // we are only using 1 record
            String payload = new String(record.getPayload());

            String decodedString;
            try {
                decodedString =  new String(util_AES256.decrypt(util_AES256.ivString.getBytes(),
                        util_AES256.PrivateKey.getBytes(), util_Base64.decode(payload)));
            }catch (Exception e){
                return new String[] {"Fail", ""};
            }
            // The ID comes from ByteArrayToHexString, so it is always hex; this check only rejects
            // an empty ID.
            if(validate(output) == true){
                return new String[] {decodedString, output};
            }else{
                return new String[] {" ", ""};
            }
        }catch(Exception e){
            Toast.makeText(context, "NFC Read Failed, Try Again" , Toast.LENGTH_SHORT).show();
            return new String[] {" ", ""};
        }
    }

    /**
     * Returns "SUCCESS" or a readable error message. The encrypted payload goes in the first
     * record and the application record second, so readers that take record 0 get the data.
     */
    public static String writeTag(Intent intent, String NfcData, Boolean LockCard){
        Tag find_tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NdefRecord appRecord = NdefRecord.createApplicationRecord("com.tormevel.flexsummary");

        String encryptionString = NfcData;
        // With debug on, the plain text is written without encryption.
        if(!debug) {
           try {
               encryptionString = util_Base64.encodeBytes(util_AES256.encrypt(util_AES256.ivString.getBytes(),
                            util_AES256.PrivateKey.getBytes(), encryptionString.getBytes()));
            // Decrypting the new ciphertext straight away means a failing round trip is also
            // reported as an encryption error.
            String decodedString =  new String(util_AES256.decrypt(util_AES256.ivString.getBytes(),
                       util_AES256.PrivateKey.getBytes()
                        , util_Base64.decode(encryptionString)));
           }catch (Exception e){
               return "Failed to Encrypt Card";
           }
        }

        byte[] payload = encryptionString.getBytes();
        byte[] mimeBytes = "application/vnd.cga.flex_tag".getBytes(StandardCharsets.US_ASCII);
        NdefRecord cardRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);

        NdefMessage card_message = new NdefMessage(new NdefRecord[]{cardRecord,appRecord});

        try {
            Ndef ndef = Ndef.get(find_tag);
            // A tag without NDEF support is formatted and written in one step; only NdefFormatable
            // tags can take this path.
            if (ndef == null) {
                NdefFormatable format = NdefFormatable.get(find_tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(card_message);
                        return "SUCCESS";
                    } catch (IOException e) {
                        return "Unable to format tag to NDEF.";
                    }
                } else{
                    return "Tag doesn't appear to support NDEF format.";
                }
            }else{
                ndef.connect();
                if (!ndef.isWritable()) {
                    return "Read-only tag.";
                }
                // The size check uses the serialized message, records included, against the tag's
                // capacity.
                int size = card_message.toByteArray().length;
                if (ndef.getMaxSize() < size) {
                    return "Tag doesn't have enough free space.";
                }
                ndef.writeNdefMessage(card_message);
                // A failure to make the tag read-only is ignored, so the result is still "SUCCESS"
                // and the tag stays writable.
                if(LockCard == true){
                    if (ndef.canMakeReadOnly()) {
                        try {
                            ndef.makeReadOnly();
                        } catch (IOException e) {
                            //Ignore
                        }
                    }
                }
                return "SUCCESS";
            }
        }catch(Exception e){
            return "Failed to write tag " + e.getStackTrace();
        }
    }

    /**
     * Builds type + upper-cased customer padded with '@' to 16 characters + id zero-padded to 16
     * digits. For example, type "AB", customer "acme" and id 42 give "ABACME", then 12 '@', then
     * 14 zeros and "42", for 34 characters in all. A customer longer than 16 characters gets no
     * padding and shifts every later field.
     */
    public static String generateUID (String type, String customer, long id){
        String result = "";
        result += type;
        result += customer.toUpperCase();
        int i = 0;
        int characters = 16;
        int difference = characters - customer.length();
        for (i=0; i < difference;i++){
            result += "@";
        }
        characters = 16;
        difference = characters - Long.toString(id).length();
        for (int l=0; l < difference;l++){
            result += "0";
        }
        result += id;
        return result;
    }

    public static String getTypeFromTag(String code){
        if(code != ""){
            return code.substring(0,2);
        }
        return null;
    }

    public static String getCustomerFromTag(String code){
        if(code != ""){
            // Characters 2 to 17 hold the customer; the '@' padding is stripped.
            return code.substring(2, 18).replace("@","");
        }
        return null;
    }

    /**
     * Accepts an optional leading '-' followed by at least one hex digit. Both "" and "-" return
     * false.
     */
    public static boolean validate(String input)
    {
       if (input.length() == 0)
       {
           return false;
       }
       else
      {
          int basicIndex = 0;
          if (input.charAt(0) == '-')
           {
              if (input.length() == 1)
              {
                  return false;
              }
              basicIndex++;
           }
           else if (Character.digit(input.charAt(0), 16) == -1)
           {
               return false;
           }

         for (int i = basicIndex; i < input.length(); i++)
          {
              if (Character.digit(input.charAt(i), 16) == -1)
              {
                  return false;
              }
          }
      }

      return true;
    }

    public static int getIDFromTag(String code){
        if(code != ""){
            // Characters 18 to 33 hold the zero-padded id. Values above Integer.MAX_VALUE throw
            // NumberFormatException.
            return Integer.valueOf(code.substring(18,34));
        }
        return 0;
    }

    /**
     * Emits two lowercase hex digits per byte, with negative bytes shown as their unsigned value;
     * {0x0A, (byte)0xFF} becomes "0aff".
     */
    private static String ByteArrayToHexString(byte[] bytes){
        final StringBuilder result = new StringBuilder();
        for(byte b : bytes) result.append(String.format("%02x", b));
        return result.toString();
    }
}
