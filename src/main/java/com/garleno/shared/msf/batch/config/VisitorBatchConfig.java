/*
 * Wires a one-step job that reads Visitor_info.csv from the shared input folder, processes each
 * VisitorDTO with VisitorProcessor and writes the results through GenericWriter over the autowired
 * visitor DAO.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.VisitorDTO;
import com.garleno.shared.msf.batch.processor.VisitorProcessor;
import com.garleno.shared.msf.batch.reader.VisitorReader;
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
public class VisitorBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<VisitorDTO> dao;

    /**
     * The explicit bean name separates this job() from the same-named methods in the other
     * configs; each launch gets a fresh run id.
     */
    @Bean(name = "visitorJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("visitorJob").incrementer(new RunIdIncrementer()).flow(stepVisitor()).end().build();
    }

    @Bean
    public Step stepVisitor()
    {
        // The step is a singleton bean built once, so the VisitorProcessor and GenericWriter
        // created here are reused by every launch of this job.
        return stepBuilderFactory.get("stepVisitor").<VisitorDTO, VisitorDTO>chunk(100)
                                 .reader(new VisitorReader().reader(baseFolder + "Visitor_info.csv")).processor(new VisitorProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }

}
