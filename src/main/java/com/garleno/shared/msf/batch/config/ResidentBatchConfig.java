/*
 * Builds a one-step job that turns each LeaseResidentUnit_Info.csv row into a ResidentDTO through
 * ResidentProcessor and saves it through GenericWriter over the autowired resident DAO. The
 * apartment and lease jobs read the same file, and each job reads it on its own.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;
import com.garleno.shared.msf.batch.model.ResidentDTO;
import com.garleno.shared.msf.batch.processor.ResidentProcessor;
import com.garleno.shared.msf.batch.reader.LeaseResidentUnitReader;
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
public class ResidentBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<ResidentDTO> dao;

    /**
     * The explicit name avoids a clash with the other configs' job() methods; each launch gets a
     * new run id.
     */
    @Bean(name = "residentJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("residentJob").incrementer(new RunIdIncrementer()).flow(stepResident()).end().build();
    }

    @Bean
    public Step stepResident()
    {
        // The input and output types differ, so ResidentProcessor is where each
        // LeaseResidentUnitDTO becomes a ResidentDTO; writes commit 100 at a time.
        return stepBuilderFactory.get("stepResident").<LeaseResidentUnitDTO, ResidentDTO>chunk(100)
                                 .reader(new LeaseResidentUnitReader().reader(baseFolder + "LeaseResidentUnit_Info.csv"))
                                 .processor(new ResidentProcessor()).writer(new GenericWriter<>(dao))
                                 .build();
    }

}
