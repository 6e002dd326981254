// Seeds the backend once with a small sample: the sectors (one named "All") and some companies,
// their logos stored as Parse files. Runs through parse-server's REST API with the master key.
const fs = require('fs');
const path = require('path');
const config = require('./config.json');

const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
};

async function call(method, route, body, contentType = 'application/json') {
  const response = await fetch(config.serverURL + route, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: contentType === 'application/json' && body ? JSON.stringify(body) : body,
  });
  if (!response.ok) throw new Error(`${method} ${route}: ${response.status} ${await response.text()}`);
  return response.json();
}

const sectors = ['All', 'Airlines', 'Banking', 'Telecom'];

const companies = [
  {
    COMPANY_NAME: 'AIRWAVE Telecom', SECTOR_NAME: 'Telecom', logo: 'airwave.png',
    CENTRAL_EMAIL_ID: 'care@airwave.example.com', WEBSITE: 'https://airwave.example.com',
    QUERY_FORM: 'https://airwave.example.com/query', CHAT: 'https://airwave.example.com/chat',
    FB_PAGE: 'airwavetelecom', TWITTER_HANDLE: 'airwave_care', IVRS: '121',
    PHONE_OBJECT: '{"South":"1800300300","North":"1800100100","East":"1800200200"}',
    CONTACT_OBJECT: '{"Customer Care":"1800400400","null":"null"}',
  },
  {
    COMPANY_NAME: 'Indus Bank', SECTOR_NAME: 'Banking', logo: 'indus.png',
    CENTRAL_EMAIL_ID: 'help@indusbank.example.com', WEBSITE: 'https://indusbank.example.com',
    FB_PAGE: 'indusbank', CONTACT_OBJECT: '{"Phone Banking":"1800500500"}',
  },
  {
    COMPANY_NAME: 'Harbor Bank', SECTOR_NAME: 'Banking', logo: 'harbor.png',
    CENTRAL_EMAIL_ID: 'service@harborbank.example.com', WEBSITE: 'https://harborbank.example.com',
    TWITTER_HANDLE: 'harborbank', PHONE_OBJECT: '{"West":"1800700700"}',
    CONTACT_OBJECT: '{"Head Office":"1800600600"}',
  },
  {
    COMPANY_NAME: 'Jetstream Airways', SECTOR_NAME: 'Airlines',
    CENTRAL_EMAIL_ID: 'fly@jetstream.example.com', WEBSITE: 'https://jetstream.example.com',
  },
];

async function seed() {
  const existing = await call('GET', '/classes/SECTOR?limit=1');
  if (existing.results.length > 0) {
    console.log('already seeded');
    return;
  }
  for (const name of sectors) await call('POST', '/classes/SECTOR', { SECTOR_NAME: name });
  for (const { logo, ...company } of companies) {
    if (logo) {
      const file = await call('POST', '/files/' + logo, fs.readFileSync(path.join(__dirname, 'logos', logo)), 'image/png');
      company.logo = { __type: 'File', name: file.name };
    }
    await call('POST', '/classes/Details_Nov', company);
  }
  console.log(`seeded ${sectors.length} sectors and ${companies.length} companies`);
}

seed().catch((error) => {
  console.error(error);
  process.exit(1);
});
