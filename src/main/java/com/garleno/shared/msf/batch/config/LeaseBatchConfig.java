/*
 * Builds a one-step job that turns each row of LeaseResidentUnit_Info.csv into a LeaseDTO with
 * LeaseProcessor and stores it through GenericWriter over the autowired lease DAO, sharing that
 * input file with the apartment and resident jobs.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.LeaseDTO;
import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;
import com.garleno.shared.msf.batch.processor.LeaseProcessor;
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
public class LeaseBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<LeaseDTO> dao;

    /**
     * Named explicitly because each batch config declares job(); RunIdIncrementer makes repeated
     * launches distinct job instances.
     */
    @Bean(name = "leaseJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("leaseJob").incrementer(new RunIdIncrementer()).flow(stepLease()).end().build();
    }

    @Bean
    public Step stepLease()
    {
        // The step name given here, which the job repository records, is separate from the bean
        // name stepLease; the step reads LeaseResidentUnitDTO and writes LeaseDTO in chunks of
        // 100.
        return stepBuilderFactory.get("steplease").<LeaseResidentUnitDTO, LeaseDTO>chunk(100)
                                 .reader(new LeaseResidentUnitReader().reader(baseFolder + "LeaseResidentUnit_Info.csv"))
                                 .processor(new LeaseProcessor()).writer(new GenericWriter<>(dao))
                                 .build();
    }
}
