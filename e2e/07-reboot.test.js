// After the FFA game of 06 (GameAlpha killed GameBravo and won): the Discord winner post, /uhc reboot (a timed
// reboot on the game's board and its cancel, refusals, `now` with the kick, the restart and the stats kept in MongoDB)
// and the auto start announcements to BungeeCord and Discord.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const path = require('node:path')
const h = require('./helpers')

let admin

const configFile = () => path.join(h.paths.server, 'plugins', 'ObveRel', 'config.yml')
const player = (name) => h.withMongo((db) => db.collection('UHCData').findOne({ realName: name }))
const newPosts = (from) => h.readLines(h.paths.webhooks).slice(from).map((line) => JSON.parse(line))
const fieldsOf = (embed) => Object.fromEntries(embed.fields.map((field) => [field.name.trim(), field.value]))

// BUNGEE-AUTO-ANNOUNCE.ENABLED is read at start, ANNOUNCE-TO-DISCORD-TOO at each mark
function setAutoAnnounce (enabled) {
  const text = fs.readFileSync(configFile(), 'utf8')
    .replace(/(BUNGEE-AUTO-ANNOUNCE:\s*\n\s*ENABLED:) \w+/, `$1 ${enabled}`)
    .replace(/(ANNOUNCE-TO-DISCORD-TOO:) \w+/, `$1 ${enabled}`)
  fs.writeFileSync(configFile(), text)
}

async function openWindow (bot, command) {
  const since = bot.lastWindow
  bot.chat(command)
  return h.waitForWindow(bot, 10000, since)
}

// A BungeeCord proxy registers the channel for the player it carries; the plug-in writes Message, target, text.
function listenBungee (bot) {
  bot.bungee = []
  bot._client.write('custom_payload', { channel: 'REGISTER', data: Buffer.from('BungeeCord') })
  bot._client.on('custom_payload', ({ channel, data }) => {
    if (channel !== 'BungeeCord') return
    const fields = []
    for (let at = 0; at < data.length; at += 2 + data.readUInt16BE(at)) fields.push(data.toString('utf8', at + 2, at + 2 + data.readUInt16BE(at)))
    bot.bungee.push(fields.map(h.strip))
  })
}

before(async () => {
  admin = await h.connect('RebootAdmin')
  await h.consoleAndWait('op RebootAdmin', /Opped RebootAdmin/)
})

after(async () => {
  setAutoAnnounce(false)
  if (admin) {
    await h.chatAndWait(admin, '/uhc reload', /successfully reloaded UHC/).catch(() => {})
    await h.chatAndWait(admin, '/uhc autostart cancel', /auto start/).catch(() => {})
  }
  await h.quit(admin)
  await h.consoleAndWait('deop RebootAdmin', /De-opped RebootAdmin/)
})

test('/discordannounce winner posts the winner of the FFA game with the kill', async () => {
  const from = h.readLines(h.paths.webhooks).length
  await h.chatAndWait(admin, '/discordannounce winner', /^UHC >> Discord announcement successfully sent!$/)
  const [post] = await h.until(() => newPosts(from).length && newPosts(from), 10000, 'the winner post')
  assert.strictEqual(post.username, 'UHC Winner')
  assert.match(post.embeds[0].description, /We got a new UHC winner/)
  const fields = fieldsOf(post.embeds[0])
  assert.deepStrictEqual([fields['Winner(s):'], fields['Total kills:'], fields['IP:']], ['GameAlpha', '1', '127.0.0.1'])
  assert.match(fields['Kill 1'], /GameBravo/)
  assert.ok(fields['Date:'])
})

test('/uhc reboot 1m after the game counts down in chat and on the game sidebar until cancelled', async () => {
  const rebootLine = () => (h.sidebar(admin)?.lines || []).find((line) => /^Reboot in: /.test(line))
  const since = admin.messages.length
  await h.chatAndWait(admin, '/uhc reboot 1m', /^You've started reboot\.$/)
  try {
    assert.match(await h.until(rebootLine, 10000, 'the reboot line on the sidebar'), /^Reboot in: (01:00|00:[45]\d)$/)
    assert.ok(h.sidebar(admin).lines.some((line) => /^Game time: /.test(line)), 'the game board')
    await h.chatAndWait(admin, '/uhc reboot 5m', /^Reboot is already running, cancel it with '\/uhc reboot cancel'\.$/)
    await h.waitForMessage(admin, /^The server restarts in 30 seconds\.$/, 45000, since)
  } finally {
    await h.chatAndWait(admin, '/uhc reboot cancel', /^You have successfully cancelled reboot\.$/)
  }
  await h.until(() => !rebootLine(), 10000, 'the reboot line gone')
  await h.chatAndWait(admin, '/uhc reboot cancel', /^Reboot is not running at the moment!$/)
})

test('/uhc reboot refuses bad forms; reboot now kicks everyone, saves the stats and restarts the server', async () => {
  const since = admin.messages.length
  await h.chatAndWait(admin, '/uhc reboot 10', /^You have entered wrong format\.$/)
  await h.waitForMessage(admin, /^Example: \/uhc reboot 1h1m1s$/, 5000, since)
  await h.chatAndWait(admin, '/uhc reboot cancel', /^Reboot is not running at the moment!$/)

  // for the auto start announcements after the restart
  setAutoAnnounce(true)
  await h.chatAndWait(admin, '/uhc reload', /successfully reloaded UHC/)

  const alpha = await h.connect('GameAlpha')
  const from = h.logSize()
  const ended = Promise.all([admin, alpha].map((bot) => new Promise((resolve) => bot.once('end', resolve))))
  admin.chat('/uhc reboot now')
  await ended
  // the kick packet may not outrun the restart to the client: the server's log tells the reason
  for (const name of ['RebootAdmin', 'GameAlpha']) await h.waitForLog(new RegExp(`${name} lost connection: The server is restarting\\. Thanks for playing!`), 1000, from)
  await h.waitForLog(/Restarting the server\.\.\./, 60000, from)
  await h.waitForLog(/Done \(/, 300000, from)
  await h.waitForLog(/All UHC related worlds are now loaded\./, 1000, from)
  admin = await h.connect('RebootAdmin')
})

test('after the restart MongoDB and /stats keep the FFA game: GameAlpha 1 kill, 1 win, 1 game; GameBravo 1 death', async () => {
  const alpha = await player('GameAlpha')
  assert.deepStrictEqual([alpha.kills, alpha.wins, alpha.gamesPlayed], [1, 1, 1])
  const bravo = await player('GameBravo')
  assert.deepStrictEqual([bravo.deaths, bravo.gamesPlayed, bravo.wins], [1, 1, 0])

  const bot = await h.connect('GameAlpha')
  try {
    const stats = await h.until(async () => {
      const menu = await openWindow(admin, '/stats GameAlpha')
      admin.closeWindow(menu.window)
      return menu.items.some((item) => item.displayName === 'Kills: 1') && menu
    }, 15000, 'the stats of GameAlpha loaded')
    assert.strictEqual(stats.title, 'Stats: GameAlpha')
    const lines = stats.items.map((item) => item.displayName)
    for (const line of ['Wins: 1', 'Games played: 1', 'Deaths: 0']) assert.ok(lines.includes(line), line)
  } finally {
    await h.quit(bot)
  }
})

test('an auto start announces its minute marks to BungeeCord and Discord', async () => {
  listenBungee(admin)
  const from = h.readLines(h.paths.webhooks).length
  await h.chatAndWait(admin, '/uhc autostart 1m3s', /^You've started auto start\.$/)
  const [message] = await h.until(() => admin.bungee.length && admin.bungee, 15000, 'the BungeeCord message')
  assert.deepStrictEqual(message.slice(0, 2), ['Message', 'ALL'])
  assert.match(message[2], /FFA UHC \[.*\] starts in 60 seconds!$/)
  const [post] = await h.until(() => newPosts(from).length && newPosts(from), 10000, 'the Discord post')
  assert.match(post.embeds[0].description, /New UHC game will be hosted/)
  assert.match(fieldsOf(post.embeds[0])['Starting at:'], /\(01:00 minutes from now\)$/)
  await h.chatAndWait(admin, '/uhc autostart cancel', /^You have successfully cancelled auto start\.$/)
})
