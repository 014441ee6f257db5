/*
 * Wires a one-step job that reads Otp_Request_Info.csv, passes each OtpRequestDTO through
 * OtpRequestProcessor and writes the results through GenericWriter over the autowired DAO.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.OtpRequestDTO;
import com.garleno.shared.msf.batch.processor.OtpRequestProcessor;
import com.garleno.shared.msf.batch.reader.OtpRequestReader;
import com.garleno.shared.msf.batch.writer.GenericWriter;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableBatchProcessing
public class OtpRequestBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<OtpRequestDTO> dao;

    @Bean(name = "otpRequestJobBean")
    public Job job()
    {
        // Although the method is named stepAccessGroup, the configuration proxy resolves this call
        // to this class's own bean stepOtpRequest, not to the access group step.
        return jobBuilderFactory.get("otpRequestJob").incrementer(new RunIdIncrementer()).flow(stepAccessGroup()).end().build();
    }

    // Own bean name so it does not clash with AccessGroupBatchConfig.stepAccessGroup
    @Bean(name = "stepOtpRequest")
    public Step stepAccessGroup()
    {
        // The name given to stepBuilderFactory is what the job repository records for this step,
        // independent of the bean name; items are written 100 per chunk.
        return stepBuilderFactory.get("stepOtpRquest").<OtpRequestDTO, OtpRequestDTO>chunk(100)
                                 .reader(new OtpRequestReader().reader(baseFolder + "Otp_Request_Info.csv")).processor(new OtpRequestProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }
}
