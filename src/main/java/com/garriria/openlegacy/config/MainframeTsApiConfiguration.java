/*
 * Declares an empty Spring configuration class that contributes no beans.
 */
package com.garriria.openlegacy.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class MainframeTsApiConfiguration {

}
