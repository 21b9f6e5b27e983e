/*
 * Before each test a GreenMail SMTP server starts on a free port with one login user. A non-web
 * context holding only SmtpMailProvider then starts, with its mail.* properties pointing at that
 * server and user. After each test the context is closed before the server stops. The tests send
 * through the provider and inspect what the server received.
 */
package org.obnelor.impl.mail;

import static org.assertj.core.api.Assertions.assertThat;

import java.lang.reflect.Field;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The mail provider as a caller declares it, sending to an SMTP server on this machine.
 */
class SmtpMailProviderTest {

	@Configuration
	static class Caller {

		@Bean
		public MailProvider mailProvider() {
			return new SmtpMailProvider();
		}
	}

	private GreenMail smtpServer;
	private ConfigurableApplicationContext context;

	@BeforeEach
	void start() {
		// dynamicPort picks a free port, which reaches the provider through mail.port.
		smtpServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtpServer.start();
		// The login, address and password match mail.username and mail.password, so the provider
		// can authenticate.
		smtpServer.setUser("reports@localhost", "reports@localhost", "secret");
		context = new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE)
				.properties("mail.host=localhost", "mail.port=" + smtpServer.getSmtp().getPort(),
						"mail.username=reports@localhost", "mail.password=secret")
				.run();
	}

	@AfterEach
	void stop() {
		context.close();
		smtpServer.stop();
	}

	@Test
	void sendsHtmlMailToEachRecipient() throws Exception {
		MailProvider mailProvider = context.getBean(MailProvider.class);

		assertThat(mailProvider.sendMail(new String[] { "ann@localhost" }, new String[] { "bob@localhost" },
				new String[] { "eve@localhost" }, "Cards report", "<b>5 cards</b>")).isTrue();

		MimeMessage[] received = smtpServer.getReceivedMessages();
		// GreenMail keeps one copy per recipient, so one TO, one CC and one BCC address give three
		// messages.
		assertThat(received).hasSize(3);
		MimeMessage message = received[0];
		assertThat(message.getSubject()).isEqualTo("Cards report");
		assertThat(message.getFrom()[0].toString()).isEqualTo("reports@localhost");
		assertThat(message.getRecipients(Message.RecipientType.TO)[0].toString()).isEqualTo("ann@localhost");
		assertThat(message.getRecipients(Message.RecipientType.CC)[0].toString()).isEqualTo("bob@localhost");
		// No BCC header is sent; that eve was reached shows only as the mailbox user GreenMail
		// created on delivery.
		assertThat(message.getRecipients(Message.RecipientType.BCC)).isNull();
		assertThat(smtpServer.getUserManager().getUserByEmail("eve@localhost")).isNotNull();
		// The body is multipart, with the HTML as its first part.
		MimeMultipart body = (MimeMultipart) message.getContent();
		assertThat(body.getBodyPart(0).getContentType()).startsWith("text/html");
		assertThat(body.getBodyPart(0).getContent()).isEqualTo("<b>5 cards</b>");
	}

	@Test
	void noMailWithoutRecipientsOrWithABadAddress() {
		MailProvider mailProvider = context.getBean(MailProvider.class);

		// A null recipient list and a malformed address both return false, and nothing reaches the
		// server.
		assertThat(mailProvider.sendMail(null, "Cards report", "<b>5 cards</b>")).isFalse();
		assertThat(mailProvider.sendMail(new String[] { "ann@@localhost" }, "Cards report", "<b>5 cards</b>")).isFalse();
		assertThat(smtpServer.getReceivedMessages()).isEmpty();
	}

	@Test
	void eachSendClosesItsConnection() throws Exception {
		MailProvider mailProvider = context.getBean(MailProvider.class);
		assertThat(mailProvider.sendMail(new String[] { "ann@localhost" }, "Cards report", "<b>5 cards</b>")).isTrue();

		// the connections the server still holds open
		Field handlers = AbstractServer.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		List<?> openConnections = (List<?>) handlers.get(smtpServer.getSmtp());
		// Waits at most 50 × 100 ms, five seconds, for the server to drop the connection after the
		// provider finishes.
		for (int wait = 0; wait < 50 && !openConnections.isEmpty(); wait++) {
			Thread.sleep(100);
		}
		assertThat(openConnections).isEmpty();
	}
}
