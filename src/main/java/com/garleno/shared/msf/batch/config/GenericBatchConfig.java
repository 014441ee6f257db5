/*
 * Base configuration for every batch config here, supplying the input folder and the Spring Batch
 * job and step builder factories that the subclasses use to build their jobs.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableBatchProcessing
public class GenericBatchConfig
{

    /**
     * Subclasses append file names straight onto this path, so it must end with its own separator.
     */
    protected final String baseFolder = MsfProps.VIVALDI_FILENAMES.INPUT_PATH;

    @Autowired
    protected JobBuilderFactory jobBuilderFactory;
    @Autowired
    protected StepBuilderFactory stepBuilderFactory;

}
