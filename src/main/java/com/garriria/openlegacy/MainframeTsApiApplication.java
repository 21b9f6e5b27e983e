/*
 * Boots the Spring application; component scanning from this package finds the config, service and
 * controller classes.
 */
package com.garriria.openlegacy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MainframeTsApiApplication {

	public static void main(String[] args) {
		SpringApplication.run(MainframeTsApiApplication.class, args);
	}

}
