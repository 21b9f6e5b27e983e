/*
 * Sends HTML mail over SMTP with JavaMail, using host, port, credentials and SSL, STARTTLS and
 * auth flags injected by Spring, with defaults for all but username and password. The two shorter
 * overloads call the five-argument one with null Cc and Bcc lists. On the first send,
 * setProperties builds the session Properties and caches them in smtpProperties. Each call then
 * builds a new Session and message, connects with the username and password, and sends to every
 * recipient. It returns true on success and false if the To list is null or anything throws.
 */
package org.obnelor.impl.mail;

import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;

public class SmtpMailProvider implements MailProvider {

	private static final Log logger = LogFactory.getLog(SmtpMailProvider.class);

	@Value("${mail.host:smtp.gmail.com}")
	private String host;

	@Value("${mail.port:587}")
	private String port;

	@Value("${mail.username}")
	private String username;

	@Value("${mail.password}")
	private String password;

	@Value("${mail.ssl.required:false}")
	private boolean sslRequired;

	@Value("${mail.ssl.socket.port:465}")
	private String sslSocketPort;

	@Value("${mail.ssl.socket.class:javax.net.ssl.SSLSocketFactory}")
	private String sslSocketClass;

	@Value("${mail.tls.required:true}")
	private boolean tlsRequired;

	@Value("${mail.auth.required:true}")
	private boolean authRequired;

	/**
	 * Stays null until the first send; after that it is reused, so later changes to the injected
	 * fields are not picked up.
	 */
	private Properties smtpProperties = null;

	@Override
	public boolean sendMail(String[] to, String subject, String body) {
		return sendMail(to, null, null, subject, body);
	}

	@Override
	public boolean sendMail(String[] to, String[] cc, String subject, String body) {
		return sendMail(to, cc, null, subject, body);
	}

	@Override
	public boolean sendMail(String[] to, String[] cc, String[] bcc, String subject, String body) {

		if (smtpProperties == null) {
			setProperties();
		}

		// No Authenticator is given here, because the credentials are passed directly to
		// transport.connect below.
		Session session = Session.getInstance(smtpProperties);
		MimeMessage message = new MimeMessage(session);

		try {

			// The login username also serves as the From address.
			message.setFrom(new InternetAddress(username));

			// A null To list fails before any connection is opened; null Cc or Bcc lists are
			// simply skipped.
			if (to == null) {
				logger.error("Missing to.");
				return false;
			}

			for (String _to : to) {
				// A malformed address makes InternetAddress throw, which the catch below turns
				// into a false result.
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(_to));
			}

			if (cc != null) {
				for (String _cc : cc) {
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(_cc));
				}
			}

			if (bcc != null) {
				for (String _bcc : bcc) {
					message.addRecipient(Message.RecipientType.BCC, new InternetAddress(_bcc));
				}
			}

			message.setSubject(subject);

			// The body becomes the only part of a multipart message, sent as HTML.
			Multipart multipart = new MimeMultipart();
			BodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(body, "text/html");
			multipart.addBodyPart(bodyPart);
			message.setContent(multipart);

			// The connection is closed once the message is sent or sending fails.
			try (Transport transport = session.getTransport("smtp")) {

				transport.connect(host, username, password);

				// getAllRecipients gathers the To, Cc and Bcc addresses added above.
				transport.sendMessage(message, message.getAllRecipients());
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

	}

	/**
	 * Maps the injected fields to JavaMail keys. With the defaults, this gives host
	 * smtp.gmail.com, port 587, STARTTLS enabled, auth "true" and no socket factory settings.
	 */
	private void setProperties() {
		smtpProperties = new Properties();
		smtpProperties.put("mail.smtp.host", host);
		// The socket factory port and class are set only when SSL is required.
		if (sslRequired) {
			smtpProperties.put("mail.smtp.socketFactory.port", sslSocketPort);
			smtpProperties.put("mail.smtp.socketFactory.class", sslSocketClass);
		}

		if (tlsRequired)
			smtpProperties.put("mail.smtp.starttls.enable", true);

		if (authRequired)
			smtpProperties.put("mail.smtp.auth", "true");

		smtpProperties.put("mail.smtp.port", port);
	}

}
