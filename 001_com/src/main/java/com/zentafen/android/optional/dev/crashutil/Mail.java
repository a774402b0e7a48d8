/*
 * Sends one mail by speaking SMTP directly over an SSL socket: greeting, EHLO, AUTH LOGIN with the
 * Base64 user and password, the envelope sender and each recipient, then DATA with headers and a
 * Base64 body. Each step writes a line and reads one reply, and any unexpected reply code ends
 * send with false. The setters only fill fields, so they must be called before send. A host and at
 * least one recipient are required.
 */
package com.zentafen.android.optional.dev.crashutil;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.net.ssl.SSLSocketFactory;

/**
 * A plain-text mail sent over SMTP with SSL (port 465) and AUTH LOGIN as the sender account.
 */
public class Mail {
  private static final String TAG = "Mail";
  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final int PORT = 465;

  private final String user;
  private final String password;
  private String[] to = new String[0];
  private String from;
  private String subject = "";
  private String body = "";
  private String host;
  private boolean debuggable;

  public Mail(String user, String password) {
    this.user = user;
    this.password = password;
    this.from = user;
  }

  /**
   * RFC 2047 form of a UTF-8 header text.
   */
  public static String encUTF8String(String text) {
    return "=?UTF-8?B?" + Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP) + "?=";
  }

  public void setTo(String[] to) {
    this.to = to;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setDebuggable(boolean debuggable) {
    this.debuggable = debuggable;
  }

  /**
   * True when the server accepted the mail.
   */
  public boolean send() throws IOException {
    if (host == null || to == null || to.length == 0) {
      return false;
    }
    // The socket is opened only after those checks. The finally block closes it on every path,
    // including early false returns and IOExceptions.
    Socket socket = SSLSocketFactory.getDefault().createSocket(host, PORT);
    try {
      // Each read waits at most 30 s. A timeout surfaces as an IOException from send, not as
      // false.
      socket.setSoTimeout(30000);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
      OutputStream out = socket.getOutputStream();
      if (!expect(in, "220")) return false;
      if (!command(out, in, "EHLO localhost", "250")) return false;
      if (!command(out, in, "AUTH LOGIN", "334")) return false;
      if (!command(out, in, b64(user), "334")) return false;
      if (!command(out, in, b64(password), "235")) return false;
      // The envelope sender is always user. The From header below uses from instead, which the
      // constructor sets to user and setFrom can change.
      if (!command(out, in, "MAIL FROM:<" + user + ">", "250")) return false;
      for (String rcpt : to) {
        if (!command(out, in, "RCPT TO:<" + rcpt + ">", "250")) return false;
      }
      if (!command(out, in, "DATA", "354")) return false;
      StringBuilder msg = new StringBuilder();
      msg.append("From: ").append(from).append("\r\n");
      msg.append("To: ").append(join(to)).append("\r\n");
      msg.append("Subject: ").append(encUTF8String(subject)).append("\r\n");
      msg.append("MIME-Version: 1.0\r\n");
      msg.append("Content-Type: text/plain; charset=UTF-8\r\n");
      msg.append("Content-Transfer-Encoding: base64\r\n\r\n");
      // The CRLF flag wraps the Base64 body into lines that end in CRLF. The appended "\r\n." and
      // the CRLF that command adds then put the terminating dot on a line of its own.
      msg.append(Base64.encodeToString(body.getBytes(UTF8), Base64.CRLF)).append("\r\n.");
      if (!command(out, in, msg.toString(), "250")) return false;
      // The QUIT reply is not checked, because the server has already accepted the mail.
      command(out, in, "QUIT", "221");
      return true;
    } finally {
      socket.close();
    }
  }

  private static String b64(String text) {
    return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
  }

  private static String join(String[] list) {
    StringBuilder sb = new StringBuilder();
    for (String s : list) {
      if (sb.length() > 0) sb.append(", ");
      sb.append(s);
    }
    return sb.toString();
  }

  private boolean command(OutputStream out, BufferedReader in, String line, String code) throws IOException {
    out.write((line + "\r\n").getBytes(UTF8));
    out.flush();
    return expect(in, code);
  }

  /**
   * Reads one reply (all its continuation lines) and checks its code.
   */
  private boolean expect(BufferedReader in, String code) throws IOException {
    String line;
    // A reply line whose fourth character is '-', as in "250-SIZE", continues the reply. Reading
    // goes on until a line such as "250 OK" ends it, and only that last line's code is compared.
    do {
      line = in.readLine();
      if (line == null) {
        return false;
      }
      if (debuggable) {
        Log.d(TAG, line);
      }
    } while (line.length() > 3 && line.charAt(3) == '-');
    return line.startsWith(code);
  }
}
