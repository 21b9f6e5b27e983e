/*
 * Interface for sending a subject and body to To recipients, with optional Cc and Bcc lists.
 */
package org.obnelor.impl.mail;

public interface MailProvider {
	
	boolean sendMail(String[] to, String subject, String body);

	boolean sendMail(String[] to, String[] cc, String subject, String body);

	boolean sendMail(String[] to, String[] cc, String[] bcc, String subject, String body);
}
